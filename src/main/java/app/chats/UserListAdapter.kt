package app.chats

import io.aida.plato.R

import app.feature2.ResultCallback
import app.util.ImageUtils
import app.util.StringUtils
import org.greenrobot.eventbus.EventBus
import app.image.AvatarLoader
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.model.User2
import app.model.UserList
import app.ui.binding.UserItemBinding
import java.util.Arrays

/**
 * Shows users with a mark on the selected ones. A row click posts UserSelectedEvent, and listener
 * receives the visible list once at creation and again after every filterUsers call.
 */
class UserListAdapter(private val context: Context, private val users: UserList, private val selectedUsers: UserList, private val level: Level,
                      private val listener: ResultCallback<Any?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Selection marks are read and changed on selectedUsersCopy; the code never modifies
     * selectedUsers itself.
     */
    private var selectedUsersCopy: UserList = selectedUsers.copy()
    /**
     * Backs both getItemCount and binding, so row positions always refer to this list rather than
     * users.
     */
    private var filteredUsers: UserList = users.copy()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val styler: Themer = Themer(context, level)
    private val avatarLoader: AvatarLoader = AvatarLoader()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val binding = UserItemBinding.inflate(inflater, parent, false)
        return UserViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return filteredUsers.size
    }

    fun notifyUserChanged(user: User2) {
        // Looks up the position in filteredUsers, matching the rows as they are currently
        // displayed.
        notifyItemChanged(filteredUsers.indexOf(user))
    }

    /**
     * This init runs after the property initializers above it, so filteredUsers is already set
     * when listener receives it.
     */
    init {
        listener?.onSuccess(filteredUsers)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindUser(holder as UserViewHolder, position)
    }

    fun filterUsers(s: String) {
        // An empty query restores a copy of the full list; anything else uses users.filterByName.
        // In both cases every row is redrawn and listener gets the new list.
        filteredUsers = if (StringUtils.isEmpty(s)) {
            users.copy()
        } else {
            users.filterByName(s)
        }
        notifyDataSetChanged()
        listener?.onSuccess(filteredUsers)
    }

    fun bindUser(holder: UserViewHolder, i: Int) {
        // A holder's user is set here, before any click on its row, and clicks dereference it with
        // !!.
        val _user = filteredUsers[i]
        holder.setUser(_user)
        holder.binding.name.text = _user.displayName
        avatarLoader.load(holder.binding.avatar, _user.photoUrl, _user.displayName)
        // The mark comes from containsUserId, so matching follows that method rather than list
        // equality.
        if (selectedUsersCopy.containsUserId(_user)) {
            holder.binding.selectedIndicator.visibility = View.VISIBLE
        } else {
            holder.binding.selectedIndicator.visibility = View.GONE
        }
    }

    fun addSelectedUser(user: User2) {
        // Takes the user out of selectedUsersCopy and redraws its row, so bindUser hides the mark.
        selectedUsersCopy.removeUsers(UserList(listOf(user)))
        notifyItemChanged(filteredUsers.indexOf(user))
    }

    inner class UserViewHolder(binding: UserItemBinding) : BaseBindingViewHolder<UserItemBinding>(binding) {
        private var user: User2? = null
        init {
            binding.root.setOnClickListener {
                // Posts the event first, then adds the user to the local selection and redraws the
                // row so the mark appears.
                EventBus.getDefault().post(UserSelectedEvent(user!!))
                selectedUsersCopy.add(user!!)
                notifyUserChanged(user!!)
            }
            setupViews()
        }

        fun setupViews() {
            styler.themeCard(binding.root, Arrays.asList<TextView>(), Arrays.asList(binding.name))
            binding.root.cardElevation = 0f
            binding.icon.setImageBitmap(
                    ImageUtils.tintedBitmap(context, R.drawable.ic_info_white_24dp, styler.iconColor())
            )
            // The cast requires selectedIndicator's background to be a GradientDrawable; any other
            // drawable throws ClassCastException here.
            val bgDrawable = binding.selectedIndicator.background as GradientDrawable
            bgDrawable.setColor(styler.highlightColor())
        }

        fun setUser(user: User2) {
            this.user = user
        }
    }
}
