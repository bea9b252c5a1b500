/*
 * Shows a list of comments in a RecyclerView-style list and handles up and down votes on each row.
 * The constructor tints every vote and badge icon once. Each holder then styles its views and
 * wires its click listeners when it is created. onBindViewHolder fills in the text, mention and
 * hashtag spans, GIF, avatar, category badge and highlight badge, and then restores vote icons
 * from local vote records. A vote click changes the icon at once and sends the request through a
 * per-comment-thread vote feature. On success it saves or deletes a local record and posts an
 * ItemTypePair on the default EventBus.
 */
package app.comments.list

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.base.BaseAdapter
import app.base.HashtagSpan2
import app.base.MentionSpan2
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.ContextHelper
import app.defaults.Level
import app.feature2.AbstractDownVoteFeature
import app.feature2.CommentDownVoteFeature
import app.feature2.CommentUpVoteFeature
import app.feature2.ResultCallback
import app.feature2.UserService
import app.feature2.VotableFeature
import app.model.Category
import app.model.Comment
import app.model.CommentList
import app.model.Community
import app.model.Reaction
import app.model.UserItem
import app.model.UserList
import app.timeline.FeedSettings
import app.ui.binding.PostItemBinding
import com.giphy.sdk.core.models.enums.RenditionType
import io.aida.plato.R
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.profile.MyProfileModalActivity
import app.base.TextPatterns
import app.image.AvatarLoader
import app.image.ImageLoader
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import app.json.JsonBuilder

/**
 * The same CommentList is handed to BaseAdapter and kept here, so getItemCount and addComment work
 * on the list the base class was given.
 */
class CommentsAdapter : BaseAdapter<CommentsAdapter.CommentViewHolder, Comment> {
    private val context: Context
    /**
     * Created on the first onCreateViewHolder call and reused for every later row.
     */
    private var inflater: LayoutInflater? = null
    private val styler: Themer
    private val textFormatter: Localiser
    /**
     * A new AvatarLoader replaces this on every bind, so it only ever holds the loader from the
     * latest row.
     */
    private var imageLoader: AvatarLoader? = null
    private val store: Community
    private val level: Level
    /**
     * Identifies the thread the vote features work on. When it is null, vote buttons get no
     * listeners and refreshVoteState does nothing. The request factories unwrap it with !!.
     */
    private val itemId: String?
    private val comments : CommentList
    /**
     * Comments whose author is in this list show the highlight badge.
     */
    private val highlightFilter: UserList
    /**
     * The five bitmaps are tinted once and shared by every holder, so binding a row only swaps
     * bitmaps and never re-tints.
     */
    private val upIcon: Bitmap
    private val upSelectedIcon: Bitmap
    private val downIcon: Bitmap
    private val downSelectedIcon: Bitmap
    private val badgeIcon: Bitmap
    /**
     * When true, each row shows the vote area with the net vote count. When false, the whole vote
     * area is hidden.
     */
    private val showScores : Boolean

    constructor(context: Context, level: Level, comments: CommentList, itemId: String?, showScores: Boolean, highlightIfCommentedBy: UserList) : super(comments) {
        this.context = context
        this.level = level
        this.comments = comments
        this.itemId = itemId
        this.showScores = showScores
        this.highlightFilter = highlightIfCommentedBy
        styler = Themer(context, level)
        textFormatter = Localiser(context, level)
        // Loaded once. bindBadge reads its categories flag and showVoteControls looks up this
        // thread's feature config in it.
        store = level.createSettingsLoader(context).load()
        upIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_vote_up_idle, styler.getAccentColor())
        upSelectedIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_vote_up_selected, styler.getAccentColor())
        downIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_vote_down_idle, styler.getAccentColor())
        downSelectedIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_vote_down_selected, styler.getAccentColor())
        badgeIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_pin_badge, styler.getBadgeColor())
    }

    /**
     * The view type argument is ignored: every row inflates the same PostItemBinding layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): CommentsAdapter.CommentViewHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(context)
        }
        val binding = PostItemBinding.inflate(inflater!!, parent, false)
        return CommentViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    /**
     * Appends a comment posted from this device and shows it at the end of the list.
     */
    fun addComment(comment: Comment) {
        // Adds the comment to the shared list and then notifies its index. For example, a list of
        // 3 grows to 4 and position 3 is announced as inserted.
        comments.add(comment)
        notifyItemInserted(comments.size - 1)
    }

    /**
     * Holds the comment bound last in item. Click handlers read item when the click happens, so
     * they act on whatever comment the recycled view shows at that moment.
     */
    inner class CommentViewHolder : BaseBindingViewHolder<PostItemBinding> {
        var boundPosition: Int = 0;
        var item : Comment? = null;

        constructor(binding: PostItemBinding) : super(binding) {
            // Theme colours, icons and the movement method do not change per comment, so they are
            // set once per holder here rather than on every bind.
            initStaticViews()
            // Vote listeners are attached only when a thread id exists, because the vote features
            // cannot be built without one.
            if (this@CommentsAdapter.itemId != null) {
                binding.upVoteButton.setOnClickListener(View.OnClickListener {
                        v: View -> onUpVoteClick(v)
                })
                binding.downVoteButton.setOnClickListener(View.OnClickListener {
                    v: View -> onDownVoteClick(v)
                })
            }
            binding.avatarImage.setOnClickListener(View.OnClickListener {
                v: View -> onAuthorClick(v)
            })
        }

        private fun onDownVoteClick(v: View) {
            // The down vote runs only if PermissionHelper lets it. Otherwise the click does
            // nothing here.
            PermissionHelper.runIfPermitted(context, level) {
                applyDownVote()
            }
        }

        /**
         * Works as a toggle. If there is no local down-vote record for this comment, it sends a
         * down vote. If one exists, it sends an undo.
         */
        private fun applyDownVote() {
            val userId = ContextHelper.getUserId(context, level)
            // This record carries the user and comment identity. It is stored on success, and
            // findItem later looks it up to decide the button state.
            val json = JsonBuilder().put("user_id", userId).put("item_id", item!!.getIdentity()).build()
            val down = Reaction(json)
            // Captures the comment before the request, so callbacks still refer to the voted
            // comment even if the holder is rebound while the request is in flight.
            val comment = item!!
            val downVoteRequest = newDownVoteRequest(context, level, this@CommentsAdapter.itemId)
            val upVoteRequest = newUpVoteRequest(context, level, this@CommentsAdapter.itemId)
            if (downVoteRequest.findItem(item!!.getIdentity()) == null) {
                // The icon switches to selected before the server answers, and the button is
                // dimmed to half alpha while the request is pending. On failure both are reverted
                // and a toast is shown.
                showDownVoteSelected()
                binding.downVoteButton.setAlpha(0.5f)
                downVoteRequest.downVote(item!!, object : ResultCallback<String>() {

                    override fun onFailure(data: List<*>?) {
                        binding.downVoteButton.setAlpha(1f)
                        ToastUtils.show(context, "Down Vote failed")
                        showDownVoteIdle()
                    }

                    override fun onSuccess(data: String) {
                        binding.downVoteButton.setAlpha(1f)
                        // Add new down vote to repository
                        downVoteRequest.storeItem(down, true)
                        // A successful down vote also drops any local up-vote record for the same
                        // comment, so after this path only the down-vote record remains for it.
                        val existingUp = upVoteRequest.findItem(comment.getIdentity())
                        if (existingUp != null) {
                            upVoteRequest.deleteItem(existingUp)
                        }
                        // Icons change only if the holder still shows the same comment object. A
                        // recycled holder showing another comment is left alone.
                        if (item === comment) {
                            showUpVoteIdle()
                            showDownVoteSelected()
                        }
                        // Posts the server response and the comment type so other subscribers can
                        // react to the changed vote.
                        EventBus.getDefault().post(ItemTypePair(data, comment.type()))
                    }
                })
            } else {
                // In the undo path the selected icon stays until the server confirms. Only then
                // does it return to idle and the local record get deleted.
                binding.downVoteButton.setAlpha(0.5f)
                downVoteRequest.unDownVote(item!!, object : ResultCallback<String>() {
                    override fun onFailure(data: List<*>?) {
                        binding.downVoteButton.setAlpha(1f)
                        ToastUtils.show(context, "Post Removing Down Vote failed")
                    }

                    override fun onSuccess(data: String) {
                        binding.downVoteButton.setAlpha(1f)
                        downVoteRequest.deleteItem(down)
                        showDownVoteIdle()
                        EventBus.getDefault().post(ItemTypePair(data, item!!.type()))
                    }
                })
            }
        }

        private fun onUpVoteClick(v: View) {
            PermissionHelper.runIfPermitted(context, level) {
                applyUpVote();
            }
        }

        /**
         * Mirrors applyDownVote with the roles swapped: the local up-vote record decides between
         * adding and removing, and a successful add clears any down-vote record.
         */
        private fun applyUpVote() {
            val userId = ContextHelper.getUserId(context, level)
            val json = JsonBuilder().put("user_id", userId).put("item_id", item!!.getIdentity()).build()
            val up = UserItem(json)
            val comment = item!!
            val upVoteRequest = newUpVoteRequest(context, level, this@CommentsAdapter.itemId)
            val downVoteRequest = newDownVoteRequest(context, level, this@CommentsAdapter.itemId)


            // No stored up-vote record for this comment means the click adds a vote. Otherwise it
            // removes the existing one.
            if (upVoteRequest.findItem(item!!.getIdentity()) == null) {
                showUpVoteSelected()
                binding.upVoteButton.setAlpha(0.5f)
                upVoteRequest.addUpVote(item!!, object : ResultCallback<String>() {
                    override fun onFailure(data: List<*>?) {
                        binding.upVoteButton.setAlpha(1f)
                        ToastUtils.show(context, "Up Vote failed")
                        showUpVoteIdle()
                    }

                    override fun onSuccess(data: String) {
                        binding.upVoteButton.setAlpha(1f)
                        // Add new up vote to repository
                        upVoteRequest.storeItem(up, true)
                        // Removes an existing down-vote record so the comment is not marked as
                        // both up- and down-voted locally.
                        val existingDown = downVoteRequest.findItem(comment.getIdentity())
                        if (existingDown != null) {
                            downVoteRequest.deleteItem(existingDown)
                        }
                        // Same guard as in applyDownVote: the icons are updated only while this
                        // holder still shows the comment that was voted on.
                        if (item === comment) {
                            showDownVoteIdle()
                            showUpVoteSelected()
                        }
                        EventBus.getDefault().post(ItemTypePair(data, comment.type()))
                    }
                })
            } else {
                // Removal keeps the selected icon until success. A failure only restores the alpha
                // and shows a toast.
                binding.upVoteButton.setAlpha(0.5f)
                upVoteRequest.removeUpVote(item!!, object : ResultCallback<String>() {
                    override fun onFailure(data: List<*>?) {
                        binding.upVoteButton.setAlpha(1f)
                        ToastUtils.show(context, "Post Removing Up Vote failed")
                    }

                    override fun onSuccess(data: String) {
                        binding.upVoteButton.setAlpha(1f)
                        // Remove the up vote from repository
                        upVoteRequest.deleteItem(up)
                        showUpVoteIdle()
                        EventBus.getDefault().post(ItemTypePair(data, item!!.type()))
                    }
                })
            }
        }

        private fun onAuthorClick(v: View) {
            openProfile();
        }

        private fun openProfile() {
            // The first block runs when PermissionHelper permits, and the second otherwise. Both
            // end in a profile screen.
            PermissionHelper.runOrElse(context, level, {
                onProfileResolved()
            }, {
                onProfileResolveFailed()
            })
        }

        private fun onProfileResolved() {
            val user = UserService(context, level).getCurrentUser()!!
            // If the comment's author has the same id as the signed-in user, the user's own
            // profile modal opens instead of the generic user modal.
            if (user.id == item?.getUser()?.id) {
                val intent = Intent(context, MyProfileModalActivity::class.java)
                IntentBuilder(intent)
                        .withLevel(level)
                        .build()
                context.startActivity(intent)
                return
            }
            openUserModal()
        }

        private fun onProfileResolveFailed() {
            openUserModal()
        }

        /**
         * Passes the author to the modal as the string form of the user object under the "user"
         * extra, together with the level.
         */
        private fun openUserModal() {
            val intent = Intent(context, UserModalActivity::class.java)
            IntentBuilder(intent).withLevel(level)
                    .putExtra("user", item!!.getUser().toString())
                    .build()
            context.startActivity(intent)
        }

        /**
         * Hides the container, spacer, both buttons and the count, so nothing of the vote area
         * takes up space.
         */
        fun hideVoteViews() {
            binding.voteContainer.setVisibility(View.GONE)
            binding.voteSpacer.setVisibility(View.GONE)
            binding.upVoteButton.setVisibility(View.GONE)
            binding.downVoteButton.setVisibility(View.GONE)
            binding.voteCountText.setVisibility(View.GONE)
        }

        fun showDownVoteSelected() {
            binding.downVoteButton.setImageBitmap(downSelectedIcon)
        }

        fun showDownVoteIdle() {
            binding.downVoteButton.setImageBitmap(downIcon)
        }

        fun showUpVoteIdle() {
            binding.upVoteButton.setImageBitmap(upIcon);
        }

        fun showUpVoteSelected() {
            binding.upVoteButton.setImageBitmap(upSelectedIcon)
        }

        fun bindBadge(category: Category?) {
            // The badge shows only when categories are enabled in the app config and the author
            // has a category. Otherwise it is gone.
            if (store.getEventAppConfig().areCategoriesEnabled() && category != null) {
                binding.categoryBadge.setVisibility(View.VISIBLE)
                ImageLoader.load(binding.categoryIcon, category.imageUrl)
                binding.categoryTitle.setText(category.title)
                (binding.categoryBadge.getBackground() as GradientDrawable).setColor(styler.resolveColor(category.color))
            } else {
                binding.categoryBadge.setVisibility(View.GONE)
            }
        }

        /**
         * The highlight label always reads "Speaker". Its badge and the category background are
         * GradientDrawables tinted with theme colours.
         */
        fun initStaticViews() {
            binding.upVoteButton.setImageBitmap(upIcon)
            binding.downVoteButton.setImageBitmap(downIcon)
            binding.voteContainer.setBackgroundColor(styler.getPanelColor())
            styler.styleTexts(binding.getRoot(), listOf(binding.timeText, binding.commentText), listOf(binding.userNameText))
            binding.categoryTitle.setTextColor(styler.getHighlightColor())
            (binding.categoryBackground.getBackground() as GradientDrawable).setColor(styler.getHighlightColor())
            binding.categoryBackground.setAlpha(0.2f)
            binding.highlightIcon.setImageBitmap(badgeIcon)
            (binding.highlightBadge.getBackground() as GradientDrawable).setColor(styler.getAccentColor())
            styler.styleLabels(listOf(binding.highlightLabel), emptyList())
            binding.highlightLabel.setText("Speaker")

            // A LinkMovementMethod is needed for the mention and hashtag spans added in
            // onBindViewHolder to receive taps.
            binding.commentText.setMovementMethod(LinkMovementMethod.getInstance())
        }

        fun showVoteControls() {
            // Reads this thread's feature config from the store. The down-vote button is shown
            // only when that config enables down votes.
            val feature = store.findFeatureById(this@CommentsAdapter.itemId!!)!!
            val wrapper = FeedSettings(feature.getConfig())
            binding.voteContainer.setVisibility(View.VISIBLE)
            binding.voteSpacer.setVisibility(View.VISIBLE)
            binding.upVoteButton.setVisibility(View.VISIBLE)
            if (wrapper.isDownvoteShown()) {
                binding.downVoteButton.setVisibility(View.VISIBLE)
            } else {
                binding.downVoteButton.setVisibility(View.GONE)
            }
            binding.voteCountText.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Each call builds a fresh feature object for the thread. Callers therefore create new
     * instances on every click and every bind.
     */
    private fun newDownVoteRequest(context: Context, level: Level, itemId: String?): AbstractDownVoteFeature {
        return CommentDownVoteFeature(context, level, itemId!!)
    }

    private fun newUpVoteRequest(context: Context, level: Level, itemId: String?): VotableFeature {
        return CommentUpVoteFeature(context, level, itemId!!)
    }

    /**
     * Restores icons from the locally stored vote records: a found record means selected, and no
     * record means idle. The holder parameter is named binding.
     */
    private fun refreshVoteState(item: Comment, binding: CommentViewHolder) {
        itemId?.apply {
            val upVoteRequest = newUpVoteRequest(context, level, itemId)
            val upMarker = upVoteRequest.findItem(item.getIdentity())
            if (upMarker != null) {
                binding.showUpVoteSelected()
            } else {
                binding.showUpVoteIdle()
            }
            val downVoteRequest = newDownVoteRequest(context, level, itemId)
            val downMarker = downVoteRequest.findItem(item.getIdentity())
            if (downMarker != null) {
                binding.showDownVoteSelected()
            } else {
                binding.showDownVoteIdle()
            }
        }
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // bind to view
        holder.binding.avatarImage.setVisibility(View.VISIBLE)
        holder.binding.commentText.setVisibility(View.GONE)
        holder.binding.gifContainer.setVisibility(View.GONE)
        val item = comments.get(position)
        if (showScores) {
            holder.showVoteControls()
            // The net vote count is shown as text. For example, 5 becomes "5" with the content
            // description "5 Up Votes".
            val voteDisplay = item.getNetVotes().toString()
            holder.binding.voteCountText.setText(voteDisplay)
            if (StringUtils.isNotEmpty(voteDisplay)) {
                holder.binding.voteCountText.contentDescription = voteDisplay + " Up Votes";
            } else {
                holder.binding.voteCountText.contentDescription = "";
            }
        } else {
            holder.hideVoteViews()
        }
        holder.boundPosition = position
        holder.binding.timeText.setText(textFormatter.formatDate(item.getTime()))
        if (StringUtils.isNotEmpty(item.getText())) {
            holder.binding.commentText.setVisibility(View.VISIBLE)
            // The text is set as SPANNABLE and then read back and cast, so spans are added to the
            // buffer the TextView actually displays.
            holder.binding.commentText.setText(SpannableString(item.getText()), TextView.BufferType.SPANNABLE)
            val s: Spannable = holder.binding.commentText.getText() as Spannable
            // Each mention gets a span over exactly the range it reports. For example, start 0 and
            // end 5 cover the first five characters.
            for (mention in item.getEntityMentions()) {
                s.setSpan(
                        MentionSpan2(context, level, styler, mention),
                        mention.getStart(),
                        mention.getEnd(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Every hashtag match gets a span holding its matched text. For example, "#news" found
            // at 6..11 in "Hello #news" gets a span built from "#news".
            val m = TextPatterns.HASHTAG_PATTERN.matcher(s)
            while (m.find()) {
                val start: Int = m.start()
                val end: Int = m.end()
                val span: CharSequence = s.subSequence(start, end)
                s.setSpan(
                        HashtagSpan2(context, level, styler, span.toString()),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        if (StringUtils.isNotEmpty(item.getGifId())) {
            // When a GIF id is present, the width and height are asserted non-null. They set the
            // container's aspect ratio before the GIF loads with a placeholder drawable.
            holder.binding.gifContainer.setAspectRatio(item.getImageWidth()!!, item.getImageHeight()!!)
            holder.binding.gifContainer.setVisibility(View.VISIBLE)
            holder.binding.gifView.setMediaWithId(
                    item.getGifId()!!, RenditionType.original,
                    context.getResources().getDrawable(R.drawable.giphy_default))
        }
        holder.binding.userNameText.setText(item.getUserName())
        holder.item = item
        holder.bindBadge(item.getUser().standing)
        // The fallback icon is set first so a recycled row does not keep the previous avatar while
        // AvatarLoader loads the photo, which is given the display name too.
        holder.binding.avatarImage.setImageResource(item.getIconResId() ?: R.drawable.ic_avatar)
        imageLoader = AvatarLoader()
        imageLoader!!.load(holder.binding.avatarImage, item.getUser().getPhotoUrl(), item.getUser().getDisplayName())
        // The highlight badge is shown when the author is in highlightFilter.
        if (highlightFilter.containsUserId(item.getUser())) {
            holder.binding.highlightBadge.setVisibility(View.VISIBLE)
        } else {
            holder.binding.highlightBadge.setVisibility(View.GONE)
        }
        // Vote icons are refreshed only once PermissionHelper.whenReady runs the block, using the
        // comment captured for this bind.
        PermissionHelper.whenReady(context, level) {
            refreshVoteState(item, holder)
        }
    }
}
