/*
 * Shows users in a RecyclerView two per row: the UserList is grouped into pairs, and each row
 * binds the pair's first and second user into two speaker cards. Each holder remembers its pair,
 * so the card click listeners, which are set once at creation, act on whichever pair is currently
 * bound. A click goes through PermissionHelper.checkAccess and can open either the current user's
 * own profile modal or another user's modal, with the level passed in the intent.
 */
package app.networking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.access.ElementPair
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.UserService
import app.model.User2
import app.model.UserList
import app.image.AvatarLoader
import app.ui.binding.SpeakerItemBinding
import app.util.IntentBuilder
import app.util.PermissionHelper
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.profile.MyProfileModalActivity

class UserListAdapter(
    private
    val context: Context,
    users: UserList,
    private
    val level: Level
) : RecyclerView.Adapter<ViewHolder>() {
    private
    val avatarLoader: AvatarLoader
    private
    val inflater: LayoutInflater
    private
    val speakerHelper: Themer
    private
    val cardWidth: Int
    private
    var users: ArrayList<ElementPair>

    /**
     * The context must be an Activity, because the screen width is read through its window
     * manager; any other context fails the cast.
     */
    init {
        this.users = users.groupIntoPairs()
        inflater = LayoutInflater.from(context)
        avatarLoader = AvatarLoader()
        speakerHelper = Themer(context, level)
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        // Rows are 80% of the screen width; for example, a 1080 px wide screen gives 864 px.
        cardWidth = (metrics.widthPixels * 0.80).toInt()
    }

    /**
     * Counts pairs rather than users, since each row holds up to two users.
     */
    override fun getItemCount(): Int {
        return users.size
    }

    fun bindUser(holder: UserViewHolder, position: Int) {
        val pair = users[position]
        // The holder gets the pair before binding, so its click listeners open the users now
        // shown.
        holder.setItem(pair)
        var user = pair.first
        if (user != null) {
            holder.binding.speaker1Container.setVisibility(View.VISIBLE)
            avatarLoader.loadAvatar(
                holder.binding.speaker1Avatar,
                user.photoUrl,
                user.displayName
            )
            holder.binding.speaker1Name.setText(user.displayName)
            holder.binding.speaker1Title.setText(user.titleAndCompany)
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a lone user stays in its
            // own column.
            holder.binding.speaker1Container.setVisibility(View.INVISIBLE)
        }
        user = pair.second
        if (user != null) {
            holder.binding.speaker2Container.setVisibility(View.VISIBLE)
            avatarLoader.loadAvatar(
                holder.binding.speaker2Avatar,
                user.photoUrl,
                user.displayName
            )
            holder.binding.speaker2Name.setText(user.displayName)
            holder.binding.speaker2Title.setText(user.titleAndCompany)
        } else {
            holder.binding.speaker2Container.setVisibility(View.INVISIBLE)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return UserViewHolder(SpeakerItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // Every holder comes from onCreateViewHolder, which only ever creates UserViewHolder.
        bindUser(holder as UserViewHolder, position)
    }

    inner class UserViewHolder(binding: SpeakerItemBinding) : BaseBindingViewHolder<SpeakerItemBinding>(binding) {
        private var user: ElementPair? = null

        init {
            bindSpeakers()
            itemView.setOnClickListener { view -> ignoreClick(view) }
        }

        /**
         * Sizes the item and sets up theming and clicks of both speaker cards
         */
        fun bindSpeakers() {
            // The width is set once per holder, using the value worked out in the adapter's init.
            itemView.layoutParams.width = cardWidth
            speakerHelper.applyCardTheme(
                binding.speaker1Container,
                listOf(binding.speaker1Title),
                listOf(binding.speaker1Name)
            )
            speakerHelper.applyCardTheme(
                binding.speaker2Container,
                listOf(binding.speaker2Title),
                listOf(binding.speaker2Name)
            )
            // The pair is read when the click happens, not when the listener is set, so a recycled
            // holder opens its current user; a click on an empty slot does nothing.
            binding.speaker1Container.setOnClickListener(View.OnClickListener { view: View? ->
                user?.first?.let { checkAndOpen(it) }
            })
            binding.speaker2Container.setOnClickListener(View.OnClickListener { view: View? ->
                user?.second?.let { checkAndOpen(it) }
            })
        }

        private fun checkAndOpen(speaker: User2) {
            // Passes both navigation paths to PermissionHelper.checkAccess as callbacks.
            PermissionHelper.checkAccess(
                context,
                level,
                { openIfOwnProfile(speaker) },
                { openUserModalDeferred(speaker) }
            )
        }

        private fun openIfOwnProfile(speaker: User2) {
            val me = UserService(context, level).getCurrentUser()
            // Compares ids with the signed-in user; the !! throws if UserService has no current
            // user.
            if (me!!.id == speaker.id) {
                val intent = Intent(context, MyProfileModalActivity::class.java)
                IntentBuilder(intent).withLevel(level).build()
                context.startActivity(intent)
                return
            }
            openUserModal(speaker)
        }

        private fun openUserModalDeferred(speaker: User2) {
            openUserModal(speaker)
        }

        private fun openUserModal(speaker: User2) {
            val intent = Intent(context, UserModalActivity::class.java)
            // The user is passed in its toString() form under the user extra.
            IntentBuilder(intent).withLevel(level).putExtra("user", speaker.toString()).build()
            context.startActivity(intent)
        }

        /**
         * Stores the pair shown by this holder
         */
        fun setItem(item: ElementPair?) {
            user = item
        }

        private fun ignoreClick(view: View) {
            // consumes clicks on the item outside the speaker cards
        }
    }
}
