/*
 * Shows a filterable list of people as themed cards and sends a tap either to a member action
 * dialog or to a one-to-one conversation. The full list stays fixed in users, while getItemCount
 * and onBindViewHolder read filteredUsers. filteredUsers is either the result of users.copy() or
 * of users.filterByName, and filter replaces it. Each view holder keeps the user it last showed.
 * Its click listener passes that user and the tapped row to onUserClicked.
 */
package app.chats

import io.aida.plato.R

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ResultCallback
import app.image.AvatarLoader
import app.model.Chat
import app.model.User2
import app.model.UserList
import app.repository.ConversationRepository
import app.ui.binding.UserItemBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.StringUtils
import app.util.ToastUtils
import io.aida.plato.activities.chats.ConversationModalActivity

/**
 * A list of people. Within a conversation (conversation given) a tap offers the member's actions
 * through UserActionDialog; otherwise, when startsConversation is set, a tap opens the one-to-one
 * conversation with that person. The listener gets the shown list at once and after each filter.
 */
class UsersAdapter(
    private val context: Context,
    private val users: UserList,
    private val level: Level,
    private val conversation: Chat?,
    private val startsConversation: Boolean,
    private val listener: ResultCallback<UserList>? = null
) : RecyclerView.Adapter<UsersAdapter.UserViewHolder>() {

    /**
     * Starts as the result of users.copy(), so the first draw shows everyone; only filter replaces
     * it afterwards.
     */
    private var filteredUsers: UserList = users.copy()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val styler = Themer(context, level)
    private val avatarLoader = AvatarLoader()

    init {
        // Runs during construction, so the listener sees the starting list before any row is bound
        // or any filter applied.
        listener?.onSuccess(filteredUsers)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(UserItemBinding.inflate(inflater, parent, false))
    }

    override fun getItemCount(): Int = filteredUsers.size

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = filteredUsers[position]
        // Stored so the holder's click listener, which is set once in its init, acts on whichever
        // user the reused row currently shows.
        holder.user = user
        holder.binding.name.text = user.displayName
        avatarLoader.load(holder.binding.avatar, user.photoUrl, user.displayName)
        // Set on every bind because holders are reused; this adapter never shows the selection
        // indicator.
        holder.binding.selectedIndicator.visibility = View.GONE
        // The info icon appears only when a tap does something, matching the two branches of
        // onUserClicked; with no conversation and startsConversation false, a tap is ignored.
        holder.binding.icon.visibility = if (conversation != null || startsConversation) View.VISIBLE else View.GONE
    }

    /** Keeps the users whose names match; an empty query shows everyone again. */
    fun filter(query: String) {
        // An empty query gives the full list again; any other query gives the result of
        // filterByName on the unfiltered users.
        filteredUsers = if (StringUtils.isEmpty(query)) users.copy() else users.filterByName(query)
        // The whole list is redrawn because the new filtered list may differ at any position.
        notifyDataSetChanged()
        listener?.onSuccess(filteredUsers)
    }

    private fun onUserClicked(user: User2, row: View) {
        // A known conversation wins: startsConversation is not checked in that case.
        if (conversation != null) {
            UserActionDialog.show(context, level, conversation, user)
        } else if (startsConversation) {
            // The row stays disabled until the request answers, so a second tap cannot start a
            // second request; both callbacks enable it again.
            row.isEnabled = false
            // Asks the repository for the conversation with this user, passing the entity type
            // "user"; the Chat it returns opens in a modal activity.
            ConversationRepository(context, level).openEntityConversation(user.id, "user", object : ResultCallback<Chat>() {
                override fun onSuccess(result: Chat) {
                    row.isEnabled = true
                    val intent = Intent(context, ConversationModalActivity::class.java)
                    // The Chat travels as its toString() form under the "conversation" extra; the
                    // builder fills the same intent that is started on the next line.
                    IntentBuilder(intent).withLevel(level).putExtra("conversation", result.toString()).build()
                    context.startActivity(intent)
                }

                override fun onError(errors: List<String>?) {
                    row.isEnabled = true
                    // The error list from the callback is not shown; the user sees one localised
                    // generic message.
                    ToastUtils.showError(context, Localiser(context, level).getString2("global.message.error"))
                }
            })
        }
    }

    inner class UserViewHolder(binding: UserItemBinding) : BaseBindingViewHolder<UserItemBinding>(binding) {
        var user: User2? = null

        init {
            // Theming and the tinted icon are applied once, when the holder is created, not on
            // every bind.
            styler.themeCard(binding.root, listOf<TextView>(), listOf(binding.name))
            binding.root.cardElevation = 0f
            binding.icon.setImageBitmap(
                ImageUtils.tintedBitmap(context, R.drawable.ic_info_white_24dp, styler.iconColor())
            )
            // user is null until the first bind, so a tap before then does nothing.
            binding.root.setOnClickListener { row -> user?.let { onUserClicked(it, row) } }
        }
    }
}
