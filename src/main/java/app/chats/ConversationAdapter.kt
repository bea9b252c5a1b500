package app.chats

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.feature2.UserService
import app.model.Chat
import app.model.ChatList
import app.model.Community
import app.model.User2
import app.ui.binding.UserItemBinding
import app.image.AvatarLoader
import app.image.ImageLoader
import views.ViewUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.StringUtils
import io.aida.plato.R
import io.aida.plato.activities.chats.ConversationModalActivity

/**
 * conversations holds every chat and items holds the visible, possibly filtered ones. The listener
 * receives items at construction and after each filter.
 */
class ConversationAdapter(
    private val context: Context,
    private val conversations: ChatList,
    private val level: Level,
    private val listener: ResultCallback<ChatList>? = null
) :
    RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    fun filter(s: String) {
        items =
            if (StringUtils.isEmpty(s)) conversations.copy() else conversations.filterChats(s)
        notifyDataSetChanged()
        listener?.onSuccess(items)
    }

    /**
     * A null conversation, or one whose id is in neither list, changes nothing, since entries are
     * never added here. Both lists are searched separately because items may be a filtered subset.
     */
    fun onConversationUpdated(conversation: Chat?) {
        if (conversation != null) {
            // Move the existing entry to the top of the list.
            var position = -1

            for (i in conversations.indices) {
                if (conversations[i].id == conversation.id) {
                    position = i
                    break
                }
            }

            if (position != -1) {
                conversations.removeAt(position)
                conversations.add(0, conversation)
            }

            var matchPosition = -1

            for (i in items.indices) {
                if (items[i].id == conversation.id) {
                    matchPosition = i
                    break
                }
            }

            if (matchPosition != -1) {
                items.removeAt(matchPosition)
                items.add(0, conversation)

                // The count grows only when the chat is visible in items. The same object now sits
                // at index 0 of both lists.
                conversation.incrementUnreadCount()

                // For example, a match at index 3 moves to 0 with notifyItemMoved(3, 0).
                // notifyItemChanged(0) then rebinds it so the new unread count shows.
                notifyItemMoved(matchPosition, 0)
                notifyItemChanged(0)
            }
        }
    }

    private var items = ChatList()
    private val linkPreviewer = AvatarLoader()
    private val inflater: LayoutInflater
    private val themer: Themer
    private val tintProvider: Community
    val defaultAvatar: Bitmap
    val groupAvatar: Bitmap
    private val fallbackUser: User2

    init {
        this.items = conversations.copy()
        inflater = LayoutInflater.from(context)
        themer = Themer(context, level)
        tintProvider = FeatureRepository(context, level).loadCommunity()
        defaultAvatar = ImageUtils.getTintedBitmap(
            context,
            R.drawable.ic_done_white_24dp,
            themer.primaryColor
        )
        groupAvatar = ImageUtils.getTintedBitmap(
            context,
            R.drawable.ic_people_white_48dp,
            themer.iconColor
        )
        // This throws if there is no current user.
        fallbackUser = UserService(context, level).currentUser!!
        listener?.onSuccess(items)
    }

    override fun onBindViewHolder(holder: ConversationViewHolder, i: Int) {
        bindConversation(holder, i)
    }

    fun bindConversation(holder: ConversationViewHolder, i: Int) {
        val conversation: Chat = items!![i]
        holder.setConversation(conversation)
        // Holders are recycled, so exhibitorBadge is hidden on every bind and shown again only in
        // the exhibitor branch below.
        holder.binding.exhibitorBadge.visibility = View.GONE
        val otherUser: User2? =
            conversation.findOtherUser(PermissionChecker.getUserId(context, level)!!)

        holder.setUser(otherUser)

        if (conversation.unreadCount > 0) {
            holder.binding.unreadBadge.visibility = View.VISIBLE
            holder.binding.unreadCount.text = conversation.unreadCount.toString()
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so row layout does not shift.
            holder.binding.unreadBadge.visibility = View.INVISIBLE
        }
        holder.binding.title.text = conversation.getDisplayName(
            PermissionChecker.getUserId(
                context,
                level
            )!!
        )

        // Avatar priority runs group, exhibitor, other user, then placeholder.
        if (conversation.isGroup) {
            linkPreviewer.load(
                holder.binding.conversationAvatar,
                "https://assets.example/goo",
                conversation.title
            )
        } else if (conversation.exhibitor != null) {
            // A member sees the exhibitor logo as the main avatar. Anyone else sees the other
            // user's photo with the logo in exhibitorBadge.
            if (conversation.containsUser(fallbackUser)) {
                linkPreviewer.load(
                    holder.binding.conversationAvatar,
                    conversation.exhibitor.logoUrl,
                    conversation.exhibitor.name
                )
            } else {
                if (otherUser != null) {
                    linkPreviewer.load(
                        holder.binding.conversationAvatar,
                        otherUser.photoUrl,
                        otherUser.displayName
                    )
                }

                holder.binding.exhibitorBadge.visibility = View.VISIBLE

                linkPreviewer.load(
                    holder.binding.exhibitorBadge,
                    conversation.exhibitor.logoUrl,
                    conversation.exhibitor.name
                )
            }
        } else if (otherUser != null) {
            linkPreviewer.load(
                holder.binding.conversationAvatar,
                otherUser.photoUrl,
                otherUser.displayName
            )
        } else {
            ImageLoader.loadPlaceholder(holder.binding.conversationAvatar, R.drawable.ic_person_outline_white_24dp)
        }

        if (conversation.isMuted) {
            holder.binding.mutedIcon.visibility = View.VISIBLE
        } else {
            holder.binding.mutedIcon.visibility = View.INVISIBLE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ConversationViewHolder {
        return ConversationViewHolder(UserItemBinding.inflate(inflater, parent, false))
    }

    inner class ConversationViewHolder(itemView: UserItemBinding) :
        BaseBindingViewHolder<UserItemBinding>(itemView) {
        private var conversation: Chat? = null
        private var user: User2? = null
        fun setConversation(conversation: Chat?) {
            this.conversation = conversation
        }

        /**
         * This runs once per holder, at creation. The backgrounds of i and unreadBadge must be
         * GradientDrawable, or the casts throw.
         */
        fun styleItem() {
            themer.applyCardTheme(binding.root, ArrayList<View>(),
                ViewUtils.getTintTarget(binding.title))
            binding.root.cardElevation = 0f
            binding.defaultAvatar.setImageBitmap(defaultAvatar)
            val shape = binding.i.background as GradientDrawable
            shape.setColor(themer.surfaceColor)
            binding.i.visibility = View.GONE
            val unreadBadgeShape = binding.unreadBadge.background as GradientDrawable
            unreadBadgeShape.setColor(themer.accentColor)
            themer.applyTintColors(ViewUtils.getDefaultStyle(),
                ViewUtils.getTintTarget(binding.unreadCount))
            binding.mutedIcon.setImageBitmap(groupAvatar)
        }

        fun setUser(user: User2?) {
            this.user = user
        }

        init {
            styleItem()
            // The click uses the conversation stored by the last bind, so setConversation must run
            // before the row can be tapped.
            binding.root.setOnClickListener {
                val intent = Intent(
                    context,
                    ConversationModalActivity::class.java
                )
                IntentBuilder(intent).withLevel(level)
                    .putExtra("conversation", conversation!!.toString())
                    .build()
                context.startActivity(intent)
            }
        }
    }

}
