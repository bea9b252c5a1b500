/*
 * Base view holder for a gallery item row with like and comment controls; subclasses supply the
 * concrete count, likers, footer and icon views through the abstract getters. The owner sets item,
 * calls bindViews to theme the counts and attach click handlers, and calls updateViews to fill
 * texts, visibility and the like icon. Whether the user liked an item comes from a local record in
 * GalleryItemRepository: toggleLike picks add or remove from that record, and the two nested
 * callbacks update the record, icon and button, then post an ItemTypePair that
 * FeatureFragment.onEvent uses to replace the changed item.
 */
package app.album

import app.model.likers
import app.model.likeCount
import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.comments.list.ItemTypePair
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.GalleryItemRepository
import app.feature2.ResultCallback
import app.json.JsonBuilder
import app.model.Album
import app.model.GalleryItem
import app.model.Likable
import app.model.UserItem2
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import views.ViewUtils
import io.aida.plato.activities.posts.CommentsModalActivity
import androidx.viewbinding.ViewBinding

abstract class LikeCommentViewHolder<T : ViewBinding>(
    context: Context,
    level: Level,
    themer: Themer,
    localiser: Localiser,
    binding: T,
    galleryConfig: GalleryDisplayOptions,
    album: Album,
    likeIcon: Bitmap,
    likeFilledIcon: Bitmap,
    commentIcon: Bitmap,
    likeCommentService: GalleryItemRepository
) : BaseBindingViewHolder<T>(binding) {
    val context: Context
    private val commentButton: ImageView
    val themer: Themer
    val localiser: Localiser
    val likeButton: ImageView

    val galleryConfig: GalleryDisplayOptions

    /**
     * Current row item; it must be set before updateViews, the click handlers or refreshLikeState
     * run, since they dereference it with !!.
     */
    var item: GalleryItem? = null

    val userLevel: Level
    val likeCommentService: GalleryItemRepository
    val album: Album

    private val likeIcon: Bitmap
    private val likeFilledIcon: Bitmap
    private val commentIcon: Bitmap



    /**
     * The item layout must contain like_button and comment_button; both are looked up once per
     * holder.
     */
    init {
        this.context = context
        this.userLevel = level
        this.themer = themer
        this.localiser = localiser

        this.galleryConfig = galleryConfig
        this.album = album

        this.likeIcon = likeIcon
        this.likeFilledIcon = likeFilledIcon
        this.commentIcon = commentIcon
        this.likeCommentService = likeCommentService
        this.likeButton = itemView.findViewById(R.id.like_button)
        commentButton = itemView.findViewById(R.id.comment_button)

    }

    /**
     * Subclasses return views from their own binding; getSeparatorView may return null, and
     * updateViews then skips it.
     */
    abstract fun getLikeCountView(): TextView

    abstract fun getCommentCountView(): TextView

    abstract fun getLikersView(): TextView


    abstract fun getFooterView(): View

    abstract fun getSeparatorView(): View?

    abstract fun getCommentIcon(): ImageView

    abstract fun getLikeIcon(): ImageView

    /**
     * Opens CommentsModalActivity with the item's string form as "data", its id as "identity", the
     * album id as "feature_id", the GalleryItem type name and the user level.
     */
    private fun onCommentClicked(view: View) {
        val intent = Intent(context, CommentsModalActivity::class.java)
        IntentBuilder(intent)
            .withLevel(this.userLevel)
            .put("data", item.toString())
            .put("identity", item!!.id)
            .put("feature_id", album.id)
            .put(
                "type",
                GalleryItem.name
            )
            .done()
        context.startActivity(intent)
    }

    /**
     * The toggle runs only through PermissionHelper.withPermission for the holder's level.
     */
    private fun onLikeClicked(view: View) {
        PermissionHelper.withPermission(context, userLevel) {
            toggleLike()
        }
    }

    /**
     * A local record for the item's identity means it is liked. Without one, the filled icon shows
     * at once and loadLikers runs with LikeAddCallback; with one, loadReactors runs with
     * LikeRemoveCallback and the icon changes only on success. The button stays at half alpha
     * until a callback sets it back to 1.
     */
    private fun toggleLike() {
        val likable = item as Likable
        // The record that the callbacks save or delete pairs the current user's id with the item's
        // identity.
        val userItem = UserItem2(
            JsonBuilder()
                .put("user_id", PermissionChecker.getUserId(context, userLevel))
                .put("item_id", likable.getIdentity())
                .build()
        )

        if (likeCommentService!!.findItem(likable.getIdentity()!!) == null) {
            showLikedIcon()
            likeButton!!.setAlpha(0.5f)
            likeCommentService.loadLikers(likable, LikeAddCallback(this, userItem))
        } else {
            likeButton!!.setAlpha(0.5f)
            likeCommentService.loadReactors(
                likable,
                LikeRemoveCallback(this, userItem)
            )
        }
    }

    /**
     * The listeners read item when clicked, not when set, so they follow later changes to item.
     */
    fun bindViews() {
        themer!!.applyTextTheme(
            ViewUtils.group(
                getLikeCountView(), getCommentCountView(), getLikersView()
            )
        )
        commentButton.setImageBitmap(commentIcon)

        commentButton.setOnClickListener(View.OnClickListener { v: View -> onCommentClicked(v) })

        likeButton.setOnClickListener(View.OnClickListener { v: View -> onLikeClicked(v) })
    }


    /**
     * Footer and separator hide only when share, likes and comments are all disabled.
     */
    fun updateViews() {
        if (!this.galleryConfig.hasShare() && !this.galleryConfig.hasLikes() && !this.galleryConfig.hasComments()) {
            val footerView = this.getFooterView()
            footerView.visibility = View.GONE

            val separatorView = this.getSeparatorView()
            separatorView?.visibility = View.GONE
        } else {

            val footerView = this.getFooterView()
            footerView.visibility = View.VISIBLE

            val separatorView = this.getSeparatorView()
            separatorView?.visibility = View.VISIBLE
        }

        val item = item

        if (StringUtils.isNotEmpty(describeLikers(item!!))) {
            getLikersView().visibility = View.VISIBLE
            this.getLikersView().text = describeLikers(item)
        } else {
            this.getLikersView().visibility = View.GONE

        }

        // Each count view gets a content description such as "12 Comments", or an empty one when
        // the count text is empty.
        val comments = formatCount(item!!.getCommentCount())
        this.getCommentCountView().text = comments
        if (StringUtils.isNotEmpty(comments)) {
            this.getCommentCountView()
                .setContentDescription(comments + " Comments")
        } else {
            this.getCommentCountView().setContentDescription("")
        }

        val likes = formatCount(item.getLikeCount())
        this.getLikeCountView().text = likes
        if (StringUtils.isNotEmpty(likes)) {
            this.getLikeCountView()
                .setContentDescription(likes + " Likes")
        } else {
            this.getLikeCountView().setContentDescription("")
        }

        // The like icon is refreshed only when the level is permitted; otherwise it keeps whatever
        // it showed before.
        PermissionHelper.whenPermitted(context, userLevel) {
            refreshLikeState()
        }

        // Runs after the likers text was set, so disabling likes also hides the likers line even
        // when it has text.
        if (galleryConfig!!.hasLikes()) {
            getLikeIcon().visibility = View.VISIBLE
            this.getLikeCountView().visibility = View.VISIBLE
        } else {
            getLikeIcon().visibility = View.GONE
            this.getLikeCountView().visibility = View.GONE
            this.getLikersView().visibility = View.GONE
        }

        if (galleryConfig.hasComments()) {
            getCommentIcon().visibility = View.VISIBLE
            this.getCommentCountView().visibility = View.VISIBLE
        } else {
            getCommentIcon().visibility = View.GONE
            this.getCommentCountView().visibility = View.GONE

        }
    }

    /**
     * Liked state comes from the repository's local record for the item's identity, not from the
     * item's like count.
     */
    private fun refreshLikeState() {
        val item = likeCommentService!!.findItem(item!!.getIdentity())

        if (item != null) {
            showLikedIcon()
        } else {
            showUnlikedIcon()
        }
    }

    /**
     * Builds the likers line from the first two likers and the like count. None gives an empty
     * string, one gives the name with the "one" label, and exactly two likers with a count of 2
     * give "A & B" with the "two" label. Otherwise the first two names are followed by the count
     * minus two, so likers A and B with a count of 5 give "A, B & 3" and the "more" label.
     */
    fun describeLikers(likable: Likable): String {
        if (likable.likers.size == 0) {
            return ""
        }

        if (likable.likers.size == 1) {
            return likable.likers[0].displayName + " " + localiser
                .getString("like_likers.labels.one")
        }

        if (likable.likers.size == 2 && likable.likeCount == 2) {
            return (likable.likers[0].displayName + " & "
                    + likable.likers[1].displayName + " " + localiser
                    .getString("like_likers.labels.two"))
        }

        val more = likable.likeCount - 2

        return (likable.likers[0].displayName + ", "
                + likable.likers[1].displayName + " & " + more + " " + localiser
            .getString("like_likers.labels.more"))
    }

    /**
     * Zero becomes an empty string so no number shows; any other value prints as its digits, so 12
     * gives "12".
     */
    private fun formatCount(count: Int?): String {
        if (count == null || count != 0) return count.toString()
        return ""
    }

    fun showLikedIcon() {
        getLikeIcon().setImageBitmap(likeFilledIcon)
    }

    fun showUnlikedIcon() {
        getLikeIcon().setImageBitmap(likeIcon)
    }

    /**
     * Finishes an add: it restores the button, saves the local record, shows the filled icon and
     * posts the returned data with the GalleryItem type. On error it shows the localised
     * connection error and reverts the filled icon that toggleLike set early.
     */
    private class LikeAddCallback(
        private val holder: LikeCommentViewHolder<*>,
        private val userItem: UserItem2
    ) : ResultCallback<String>() {
        override fun onSuccess(data: String) {
            onLikeAdded(data)
        }

        fun onLikeAdded(data: String) {
            holder.likeButton!!.setAlpha(1.0f)
            holder.likeCommentService.saveItem(userItem)
            holder.showLikedIcon()
            // tell other screens that the item changed
            EventBus.getDefault()
                .post((ItemTypePair(data, GalleryItem.name)))
        }

        override fun onError(errors: List<String>?) {
            ToastUtils.showToast(
                holder.context,
                holder.localiser!!.getString("connection.message.error")
            )
            holder.showUnlikedIcon()
            holder.likeButton!!.setAlpha(1.0f)
        }
    }

    /**
     * Finishes a removal the same way but deletes the local record; on error only the alpha is
     * restored, because the icon was not changed before the request.
     */
    private class LikeRemoveCallback(
        private val holder: LikeCommentViewHolder<*>,
        private val userItem: UserItem2
    ) : ResultCallback<String>() {
        override fun onSuccess(data: String) {
            onLikeRemoved(data)
        }

        fun onLikeRemoved(data: String) {
            holder.likeButton!!.setAlpha(1.0f)
            holder.likeCommentService.deleteItem(userItem)
            holder.showUnlikedIcon()
            // tell other screens that the item changed
            EventBus.getDefault()
                .post((ItemTypePair(data, GalleryItem.name)))
        }

        override fun onError(errors: List<String>?) {
            ToastUtils.showToast(
                holder.context,
                holder.localiser!!.getString("connection.message.error")
            )
            holder.likeButton!!.setAlpha(1.0f)
        }
    }
}
