/*
 * Binds one timeline card (a post, a notification, a poll or the current user's profile) to a
 * reused card layout and wires every tap on it. resetViews clears what a previous item left
 * behind. bind then stores the item with setItem and routes it to bindPost, bindNotification or
 * bindProfile, and every later click handler reads that stored item back through getItem. Likes,
 * block, report and delete go through feature and repository objects, and their results are
 * announced on the default EventBus. A single ExoPlayer in the player field plays a lone video in
 * the first tile; stopVideo or resetViews releases it.
 */
package app.base

import app.model.likeCount
import app.model.assets
import app.model.body
import app.model.commentCount
import app.model.date
import app.model.identity
import app.model.userName
import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.comments.list.ItemTypePair
import app.comments.list.ItemTypeRecord
import app.comments.list.TextHolder
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.BaseInteractionFeature
import app.feature2.GeneralRepository
import app.feature2.LikeFeature
import app.feature2.ListCallback
import app.feature2.PostFeature2
import app.feature2.PrivateMessageRepository
import app.feature2.ResultCallback
import app.feature2.UserService
import app.image.AvatarLoader
import app.images.BitmapSaver
import app.image.ImageLoader
import app.json.JsonBuilder
import app.model.Category
import app.model.Comment
import app.model.DatedItem
import app.model.Community
import app.model.ContentType
import app.model.Likable
import app.model.MediaItem
import app.model.Mention
import app.model.Poll
import app.model.Post
import app.model.Speaker
import app.model.UserItem2
import app.ui.binding.CardItemBinding
import app.ui.binding.MediaItemBinding
import app.util.DialogHelper
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ThreadUtils
import app.util.ToastUtils
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import io.aida.plato.R
import io.aida.plato.activities.connects.UserModalActivity
import io.aida.plato.activities.navigation.FeatureItemModalActivity
import io.aida.plato.activities.posts.CommentsModalActivity
import io.aida.plato.activities.posts.EditPostModalActivity
import io.aida.plato.activities.posts.LikesModalActivity
import io.aida.plato.activities.posts.PostAssetsPagerModalActivity
import io.aida.plato.activities.posts.TimelineItemModalActivity
import io.aida.plato.activities.profile.MyProfileModalActivity
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import java.util.regex.Pattern

/**
 * View holder for a CardItemBinding card. showShare, showLikes and showComments decide which
 * action buttons post cards show. interactive turns on root clicks, long clicks and the options
 * button, and expandable enables collapsing long text to five lines. layout is the bottom sheet
 * used for menus, and no menu appears when it is null. featureId and groupIdsFilter feed hashtag
 * spans, reports and the comments screen.
 */
class TimelineItemHolder(
    adaptivaCardBinding: CardItemBinding,
    private val level: Level,
    private val context: Context,
    private val themer: Themer,
    private val interactive: Boolean,
    private val expandable: Boolean,
    private val showComments: Boolean,
    private val showLikes: Boolean,
    private val showShare: Boolean,
    private val showTags: Boolean,
    private val layout: BottomSheetLayout?,
    private val featureId: String?,
    private val groupIdsFilter: java.util.ArrayList<String>
) : BaseBindingViewHolder<CardItemBinding>(adaptivaCardBinding), View.OnClickListener, View.OnLongClickListener {

    /**
     * applyTextCollapse sets this true when it cuts the text to five lines. expandOrToggle reads
     * it, so true means the text is collapsed and can still expand.
     */
    private var textExpanded = false
    /**
     * Adapter position of the current item. Only position 0 starts a single video automatically
     * during bind.
     */
    private var position = 0
    /**
     * setItem fills this during bind, before any type-specific binding runs. Reading it earlier
     * throws, which is why stopVideo checks isInitialized first.
     */
    private lateinit var item: DatedItem
    private var isRecycled: Boolean = false
    /**
     * setStatusCallback sets this and nothing clears it, so every later resetViews on this holder
     * keeps the separator and secondary button visible.
     */
    private var hasStatusCallback: Boolean = false
    /**
     * The player created by playVideoIfSingle, or null when nothing is playing.
     */
    private var player: ExoPlayer? = null

    private var avatarLoader = AvatarLoader()
    /**
     * Settings are loaded once per holder, so feature lookups and app config flags reflect the
     * state when the holder was built.
     */
    private val session: Community = level.createSettingsLoader(context).load()
    /**
     * Each icon is tinted once here and reused on every bind, so showLikedIcon and showUnlikedIcon
     * only swap bitmaps.
     */
    private val unlikedIcon = ImageUtils.getTintedBitmap(context, R.drawable.ic_like, themer.getPrimaryTint())
    private val shareIcon = ImageUtils.getTintedBitmap(context, R.drawable.ic_share_colored, themer.getPrimaryTint())
    private val commentIcon =
        ImageUtils.getTintedBitmap(context, R.drawable.ic_comment_outline, themer.getPrimaryTint())
    private val repostIcon =
        ImageUtils.getTintedBitmap(context, R.drawable.ic_comment, themer.getPrimaryTint())
    private val expandIcon =
        ImageUtils.getTintedBitmap(context, R.drawable.ic_more_text, themer.getPrimaryTint())
    private val pinnedIcon =
        ImageUtils.getTintedBitmap(context, R.drawable.ic_pin, themer.getAccentTint())
    private val placeholderIcon =
        ImageUtils.getTintedBitmap(context, R.drawable.ic_placeholder_asset, themer.getPrimaryTint())
    private val expandedIcon =
        ImageUtils.getTintedBitmap(context, R.drawable.ic_less_text, themer.getTextColor())
    private val likedIcon =
        ImageUtils.getTintedBitmap(context, R.drawable.ic_like_active, themer.getPrimaryTint())
    private val dotsIcon =
        ImageUtils.getTintedBitmap(context, R.drawable.ic_more_dots, themer.getSurfaceColor())
    private val assetPlaceholder =
        ImageUtils.getTintedBitmap(context, R.drawable.ic_picture, themer.getSurfaceColor())

    /**
     * Positive-button handler of the delete dialog. It builds a PostFeature2 for the post's own
     * feature selection id and calls fetchPost with the post. On success it posts an
     * ItemTypeRecord with the item's string form and Post.TYPE on the EventBus and shows a success
     * toast. On error it only shows a toast.
     */
    private fun deletePost(di: DialogInterface, i: Int) {

        val postFeature = (getItem() as Post).featureSelectionId

        val feature = PostFeature2(context, postFeature, level)

        feature.fetchPost(getItem() as Post, object : ResultCallback<Post>() {
            override fun onError(errors: List<String>?) {
                ToastUtils.showError(context, "Deleting Post Failed")
            }

            override fun onSuccess(data: Post) {

                EventBus.getDefault().post(
                    ItemTypeRecord(
                        getItem().toString(), Post.TYPE
                    )
                )

                ToastUtils.showSuccess(context, "Post Deleted")
            }
        })
    }

    /**
     * Footer tap opens the author of a post or a comment through openUserProfile. Other item types
     * do nothing.
     */
    private fun openAuthorProfile(context: Context, level: Level, view: View) {
        if (getItem().type() == Post.TYPE) {
            openUserProfile((getItem() as Post).user, context, level)
        } else if (getItem().type() == Comment.TYPE) {
            openUserProfile((getItem() as Comment).getUser(), context, level)
        }
    }

    private fun ignoreDialogClick(di: DialogInterface, i: Int) {

    }

    /**
     * Stops and releases the player, restores the first tile's play button and duration label, and
     * rebinds the assets through MediaGridLayouter so the tile shows its still image again. It
     * returns early before bind has stored an item. It also returns early for types other than
     * posts and notifications, the only ones playVideoIfSingle handles.
     */
    fun stopVideo() {
        if (!::item.isInitialized) return
        if (!(getItem().type() == Post.TYPE) && !(getItem().type() == ContentType.NOTIFICATION)) return

        val currentPlayer = player
        if (currentPlayer != null) {
            currentPlayer.stop()
            currentPlayer.release()
            // Clearing the field makes playVideoIfSingle build a fresh player next time instead of
            // reusing a released one.
            player = null

            binding.multiAsset1.playButton.visibility = View.VISIBLE
            binding.multiAsset1.durationLabel.visibility = View.VISIBLE
            binding.multiAsset1.playerView.player = null
            MediaGridLayouter.bindAssets(binding, getItem().assets)
        }
    }

    /**
     * Blocks the author of the current post through UserService. On success it posts an
     * ItemTypeRecord for the card and a TextHolder with the blocked user id on the EventBus, shows
     * a toast and closes the sheet. Inside TimelineItemModalActivity it also finishes that
     * activity. On failure it shows the generic error and closes the sheet.
     */
    private fun blockPost(
        bottomSheet: BottomSheetLayout,
        context: Context,
    ) {

        val post = (getItem() as Post)
        val userId = post.getUser().id

        val repository = createBlockRepository()

        val listener = object : ListCallback<Void?>() {

            override fun onError(code: Int, errors: List<String>?) {

                ToastUtils.showError(context, localiser.getString2("global.message.error"))

                if (bottomSheet.isSheetShowing) bottomSheet.dismissSheet()
            }

            override fun onSuccess(code: Int, data: Void?) {

                EventBus.getDefault()
                    .post(ItemTypeRecord(getItem().toString(), Post.TYPE))

                EventBus.getDefault()
                    .post(TextHolder(userId))

                ToastUtils.showSuccess(
                    context,
                    localiser.getString2("timeline.message.block_success")
                )

                if (bottomSheet.isSheetShowing) bottomSheet.dismissSheet()

                // Only the single-item modal is finished; any other host stays open.
                if (context is TimelineItemModalActivity) {
                    context.finish()
                }
            }
        }

        repository.blockUser(userId, listener)
    }

    /**
     * Flags the current post by its id. It uses the PostFeature2 from createReportRepository,
     * which is built on this holder's featureId rather than the post's own feature id. Success and
     * failure handling match blockPost, except that no TextHolder is posted.
     */
    private fun reportPost(
        layout: BottomSheetLayout,
        context: Context
    ) {

        val post = (getItem() as Post)
        val id = post.getId()
        val repository = createReportRepository()

        val listener = object : ListCallback<Void?>() {

            override fun onError(code: Int, errors: List<String>?) {
                ToastUtils.showError(context, localiser.getString2("global.message.error"))

                if (layout.isSheetShowing) layout.dismissSheet()

            }

            override fun onSuccess(code: Int, data: Void?) {

                EventBus.getDefault()
                    .post(ItemTypeRecord(getItem().toString(), Post.TYPE))

                ToastUtils.showSuccess(
                    context,
                    localiser.getString2("timeline.message.report_success")
                )

                if (layout.isSheetShowing) layout.dismissSheet()

                if (context is TimelineItemModalActivity) {
                    context.finish()
                }
            }
        }

        repository.flagPost(id, listener)

    }

    /**
     * Turns a count into label text. A count of 0 gives an empty string, so the label shows
     * nothing, and 12 gives "12". Callers use the empty result to clear the accessibility
     * description as well.
     */
    private fun formatCount(count: Int?): String {
        if (count == null || count != 0) return count.toString()
        return ""
    }

    /**
     * The signed-in user as UserService reports it. Callers force-unwrap the result; bindProfile,
     * for example, calls it only after PermissionChecker.isLoggedIn.
     */
    private fun getAuthor(): Speaker? {
        return createBlockRepository().getCurrentUser()
    }

    /**
     * Like store for posts, built for the post's own feature selection id. Each call creates a new
     * LikeFeature.
     */
    private fun createPostLikeRepository(): LikeFeature {
        val item = getItem() as Post
        val featureId = item.featureSelectionId
        return LikeFeature(context, level, featureId)
    }

    /**
     * A null featureId is passed on as an empty id.
     */
    private fun createReportRepository(): PostFeature2 {
        val postFeatureId = featureId ?: ""
        return PostFeature2(context, postFeatureId, level)
    }


    /**
     * Picks the like store by item type. Posts get a fresh LikeFeature, notifications share the
     * likeRepository field, and any other type throws RuntimeException. toggleLike filters the
     * types before calling this.
     */
    private fun getLikeRepository(type: String?): BaseInteractionFeature {
        if (Post.TYPE == type) {
            return createPostLikeRepository()
        }

        return if (ContentType.NOTIFICATION == type) {
            likeRepository
        } else throw RuntimeException("What ??")

    }

    /**
     * Builds the likers caption from the top likers and the total count. No likers gives "". One
     * liker gives the name plus the one label. Two top likers with a count of 2 gives "A & B" plus
     * the two label. Any other case names the first two and counts the rest: two top likers with a
     * count of 10 gives "A, B & 8" plus the more label.
     */
    private fun buildLikersLabel(likable: Likable): String {

        if (likable.getTopLikers().size == 0) {
            return ""
        }

        if (likable.getTopLikers().size == 1) {
            return likable.getTopLikers()[0].getDisplayName() + " " + localiser.getString2("like_likers.labels.one")
        }

        // The count check matters: with two top likers but a total of five likes, this branch is
        // skipped and the text ends "& 3" plus the more label.
        if (likable.getTopLikers().size == 2 && likable.getLikeCount() == 2) {

            val firstLiker = likable.getTopLikers()[0] as Speaker
            val secondLiker = likable.getTopLikers()[1] as Speaker

            return firstLiker.getDisplayName() + " & " + secondLiker.getDisplayName() + " " + localiser.getString2("like_likers.labels.two")
        }

        val firstLiker = likable.getTopLikers()[0] as Speaker
        val secondLiker = likable.getTopLikers()[1] as Speaker
        val countInt = (likable.getLikeCount() - 2)

        return firstLiker.getDisplayName() + ", " + secondLiker.getDisplayName() + " & " +
                countInt + " " +
                localiser.getString2("like_likers.labels.more")
    }

    /**
     * Property initializers run in declaration order, before the init block further down. init
     * calls applyTheme, which needs localiser, so moving these lines below init would leave
     * localiser uninitialized during construction.
     */
    private val likeRepository = GeneralRepository(context, level)
    private val reactionStore = PrivateMessageRepository(context, level)
    private val localiser = Localiser(context, level)


    private fun createBlockRepository(): UserService {
        return UserService(context, level)
    }


    /**
     * Binds a notification card. The action row appears only when the item has a date other than
     * the epoch and likes, comments or shares are enabled in the app config. Each enabled flag
     * then shows its own buttons. The tag card, the optional action button, assets with autoplay
     * at position 0, counts, avatar and the like state follow, the last through
     * PermissionHelper.runWithPermission.
     */
    private fun bindNotification(i: Int, notification: ContentType) {

        binding.tagCard.visibility = View.VISIBLE
        binding.avatarTwo.visibility = View.VISIBLE

        val config = session.eventAppConfig

        // Items dated at the epoch (Date(0)) get no action row; bind also hides their subtitle.
        if (notification.date != Date(0) && (config.isLikesEnabled ||
                    config.isCommentsEnabled ||
                    config.isSharesEnabled)
        ) {
            showAllControls()
        } else {
            hideActionButtons()
        }

        if (config.isLikesEnabled) {
            binding.icon.visibility = View.VISIBLE
            binding.count.visibility = View.VISIBLE
            binding.caption.visibility = View.VISIBLE
        } else {
            binding.icon.visibility = View.GONE
            binding.count.visibility = View.GONE
            binding.caption.visibility = View.GONE
        }

        if (config.isSharesEnabled) {
            binding.preview.visibility = View.VISIBLE
        } else {
            binding.preview.visibility = View.GONE
        }

        if (config.isCommentsEnabled) {
            binding.title.visibility = View.VISIBLE
            binding.photo.visibility = View.VISIBLE
        } else {
            binding.title.visibility = View.GONE
            binding.photo.visibility = View.GONE
        }

        // buildLikersLabel runs twice here, once for the check and once for the text.
        if (StringUtils.isNotEmpty(buildLikersLabel(notification))) {
            binding.caption.visibility = View.VISIBLE
            binding.caption.text = buildLikersLabel(notification)
        } else {
            binding.caption.visibility = View.GONE
        }

        // With showTags, the tag card shows the notification's label or a default label. Its
        // colour comes from notification.color when set, otherwise from the theme's tag and button
        // styles. pinIcon follows hasBadge.
        if (showTags) {

            binding.tagCard.visibility = View.VISIBLE
            if (StringUtils.isNotEmpty(notification.color)) {
                binding.tagCard.setBackgroundColor(themer.parseColor(notification.color!!))
            } else {
                themer.applyTagStyle(
                    binding.tagCard, listOf(binding.badge),
                    ArrayList()
                )
                themer.applyButtonStyle(listOf(binding.tagCard))

            }

            if (StringUtils.isNotEmpty(notification.label)) {
                binding.badge.text = notification.label
            } else {
                binding.badge.text =
                    localiser.getString2("timeline.labels.notification")
            }

            if (notification.hasBadge) binding.pinIcon.visibility = View.VISIBLE
            else binding.pinIcon.visibility = View.GONE

        } else {
            binding.tagCard.visibility = View.GONE
        }

        // The action button needs both a caption and somewhere to go
        if (StringUtils.isNotEmpty(notification.buttonText) && (StringUtils.isNotEmpty(notification.url) ||
                    StringUtils.isNotEmpty(notification.targetId))
        ) {
            // Nothing here hides the button. resetViews sets it GONE before each bind, so a
            // notification without button text and a target never shows it.
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.text = notification.buttonText
            binding.actionButton.setOnClickListener { view ->
                onNotificationClicked(
                    notification,
                    view
                )
            }
        }

        if (notification.hasAssets()) {

            MediaGridLayouter.bindAssets(binding, notification.assets)

            // Only the card at position 0 starts its single video automatically.
            if (position == 0) {
                playVideoIfSingle()
            }

        }

        val commentCount = formatCount(notification.commentCount)
        binding.title.text = commentCount
        if (StringUtils.isNotEmpty(commentCount)) {
            binding.title.contentDescription = "$commentCount Comments"
        } else binding.title.contentDescription = ""

        val likeCount = formatCount(notification.likeCount)
        binding.count.text = likeCount
        if (StringUtils.isNotEmpty(likeCount)) {
            binding.count.contentDescription = "$likeCount Likes"
        } else binding.count.contentDescription = ""

        // Without its own avatar URL, the notification shows the store logo, with "-" passed as
        // the name.
        if (StringUtils.isNotEmpty(notification.avatarUrl)) {
            showNotificationAvatar(i, notification.avatarUrl)
        } else {
            avatarLoader.load(binding.avatarTwo, session.getStoreConfig().logoUrl, "-")
        }

        // The like icon comes from the local like store rather than from the notification, so it
        // reflects the entries toggleLike writes and deletes.
        PermissionHelper.runWithPermission(context,
            level,
            Runnable {
                refreshNotificationLikeState(notification)
            }
        )
    }

    private fun onNotificationClicked(notification: ContentType, view: View) {

        if (StringUtils.isNotEmpty(notification.url)) {
            var url = notification.url!!
            url = if (url.startsWith("http://") || url.startsWith("https://")) url
            else "http://$url"

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)

        } else if (StringUtils.isNotEmpty(notification.targetId)) {

            val type = notification.deepLink

            val intent = ContentType.createIntent(context, type, level, notification.id, false)

            if (intent != null) {
                context.startActivity(intent)
            }
        }
    }


    /**
     * A stored like under the notification id selects the liked icon; no entry selects the unliked
     * one.
     */
    private fun refreshNotificationLikeState(notification: ContentType) {
        val like = likeRepository.findItem(notification.id)

        if (like != null) {
            showLikedIcon()
        } else {
            showUnlikedIcon()
        }
    }

    /**
     * Binds a post card. When the session knows the post's feature, this holder's showShare,
     * showLikes and showComments flags decide the action row; for an unknown feature every control
     * is shown. It then adds mention, hashtag and link spans to the body. It fills the likers
     * caption, author, assets, counts, category chip and pin tag, and finally runs the
     * permission-gated options button and like state.
     */
    private fun bindPost(post: Post) {

        val postFeatureId = post.featureSelectionId

        if (session.findFeatureById(postFeatureId) != null) {

            if (showShare || showLikes || showComments) {
                showAllControls()
            } else {
                hideActionButtons()
            }

            if (showShare) {
                binding.preview.visibility = View.VISIBLE
            } else {
                binding.preview.visibility = View.GONE
            }

            if (showLikes) {
                binding.icon.visibility = View.VISIBLE
                binding.count.visibility = View.VISIBLE
                binding.caption.visibility = View.VISIBLE
            } else {
                binding.icon.visibility = View.GONE
                binding.count.visibility = View.GONE
                binding.caption.visibility = View.GONE
            }

            if (showComments) {
                binding.title.visibility = View.VISIBLE
                binding.photo.visibility = View.VISIBLE
            } else {
                binding.title.visibility = View.GONE
                binding.photo.visibility = View.GONE
            }

        } else {
            showAllControls()
        }

        // The cast works because bind set the text with BufferType.SPANNABLE just before. Spans
        // set on this object take effect without setting the text again.
        val text = binding.contentText.text as Spannable

        // Mentions
        for (mention in post.entityMentions) {
            // Each mention goes through ThreadUtils.runSafely, with a message naming the post
            // identity and the mention.
            ThreadUtils.runSafely({
                applyMentionSpan(text, mention)
            }, "Error setting span for mention. post ${post.identity}. mention ${mention}")
        }

        // Hashtags
        val hashtagMatcher = Pattern.compile("#(\\w+)").matcher(text)
        // The pattern matches "#" followed by word characters. In "see #news today" the span
        // covers "#news" at offsets 4 to 9. In "#news!" the span stops before the "!".
        while (hashtagMatcher.find()) {
            val start = hashtagMatcher.start()
            val end = hashtagMatcher.end()
            val hashTag = text.subSequence(start, end)
            // Exclusive-exclusive spans do not grow when text is inserted at their edges.
            text.setSpan(
                HashtagSpan(
                    context,
                    level,
                    featureId,
                    groupIdsFilter,
                    themer,
                    hashTag.toString()
                ),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Links
        val urlMatcher = TextPatterns.URL.matcher(text)
        // Every match of TextPatterns.URL gets a HashtagSpan2 built with the matched text.
        while (urlMatcher.find()) {
            val start = urlMatcher.start()
            val end = urlMatcher.end()
            val url = text.subSequence(start, end)
            text.setSpan(
                HashtagSpan2(context, level, themer, url.toString()),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }


        if (StringUtils.isNotEmpty(buildLikersLabel(post))) {
            binding.caption.visibility = View.VISIBLE
            binding.caption.text = buildLikersLabel(post)
        } else {
            binding.caption.visibility = View.GONE
        }

        // bindAuthor also hides avatarTwo, which bind made visible, so post cards show avatarThree
        // instead.
        bindAuthor(post.user)

        if (post.hasAssets()) {

            MediaGridLayouter.bindAssets(binding, post.assets)

            if (position == 0) {
                playVideoIfSingle()
            }
        }

        val commentCount = formatCount(post.commentCount)
        binding.title.text = commentCount

        if (StringUtils.isNotEmpty(commentCount)) {
            binding.title.contentDescription = "$commentCount Comments"
        } else binding.title.contentDescription = ""


        val likesCount = formatCount(post.likeCount)
        binding.count.text = likesCount

        if (StringUtils.isNotEmpty(likesCount))
            binding.count.contentDescription = "$likesCount Likes"
        else
            binding.count.contentDescription = ""

        // Category chip for the author's standing, shown only when categories are enabled.
        bindBadge(post.user.standing)

        // Pinned posts reuse the tag card with the pinned label and pin icon; other posts hide
        // both.
        if (post.isPinned()) {
            binding.tagCard.visibility = View.VISIBLE
            binding.pinIcon.visibility = View.VISIBLE
            binding.badge.text = localiser.getString2("timeline.labels.pinned")
        } else {
            binding.tagCard.visibility = View.GONE
            binding.pinIcon.visibility = View.GONE
        }

        // The options button is shown through runWithPermission.
        PermissionHelper.runWithPermission(context,
            level,
            Runnable {
                showVideoIfEnabled()
            }
        )

        // runIfPermitted receives two actions: refreshPostLikeState first and hideLoadingIcon
        // second.
        PermissionHelper.runIfPermitted(
            context,
            level,
            Runnable {
                refreshPostLikeState(post)
            }, Runnable {
                hideLoadingIcon()
            })

    }


    /**
     * Mention offsets come from the post data and index into the body text set in bind. setSpan
     * throws for offsets outside the text length.
     */
    private fun applyMentionSpan(text: Spannable, mention: Mention) {
        val span = MentionSpan2(context, level, themer, mention)
        text.setSpan(span, mention.getStart(), mention.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    }

    /**
     * Only interactive holders show the options button; bind sets it INVISIBLE beforehand.
     */
    private fun showVideoIfEnabled() {

        if (interactive) {
            binding.thumbnail.visibility = View.VISIBLE
        }
    }

    /**
     * A new LikeFeature is built on each call. A stored like under the post identity selects the
     * liked icon.
     */
    private fun refreshPostLikeState(post: Post) {
        val postLikeRepository = createPostLikeRepository()
        val like = postLikeRepository.findItem(post.identity)

        if (like != null) {
            showLikedIcon()
        } else {
            showUnlikedIcon()
        }
    }

    /**
     * binding.image holds the repost icon set in init. This method and showAllControls both keep
     * it hidden.
     */
    private fun hideLoadingIcon() {
        binding.image.visibility = View.GONE
    }


    /**
     * Profile cards replace the normal card. A logged-in user sees name, points text, optional
     * status, avatar and a badge, where the single badge wins over the first entry of the badge
     * list. When categories are enabled and the user has a standing, a category chip is added. A
     * logged-out user sees a placeholder avatar and the login label instead.
     */
    private fun bindProfile() {
        binding.profileCard.visibility = View.VISIBLE
        binding.card.visibility = View.GONE

        if (PermissionChecker.isLoggedIn(context, level)) {

            val author = getAuthor()!!

            binding.name.text = author.displayName
            binding.time.text = author.pointsText

            if (StringUtils.isNotEmpty(author.status)) {
                binding.statusText.visibility = View.VISIBLE
                binding.statusText.text = author.status
            } else {
                binding.statusText.visibility = View.GONE
            }

            avatarLoader.load(binding.userAvatar, author.photoUrl, author.displayName)

            val badge = author.badge

            if (badge != null) showAuthorAvatar(badge.imageUrl)
            else if (author.badges.size != 0) showAuthorAvatar(author.badges[0].imageUrl)

            val category = author.standing

            if (session.eventAppConfig.isCategoriesEnabled && category != null) {
                binding.layoutTwo.visibility = View.VISIBLE

                ImageLoader.load(binding.thumbnailTwo, category.imageUrl)

                binding.subheading.text = category.title
                // The layout background must be a GradientDrawable for this cast. Only its fill
                // colour changes.
                val background = binding.layoutTwo.background as GradientDrawable
                val color = themer.parseColor(category.color)
                background.setColor(color)

            } else {
                binding.layoutTwo.visibility = View.GONE
            }
        } else {
            binding.layoutTwo.visibility = View.GONE
            binding.avatar.visibility = View.GONE
            ImageLoader.setPlaceholder(binding.userAvatar, R.drawable.ic_avatar)
            binding.name.text = localiser.getString2("login.action")
            binding.time.text = ""
            binding.statusText.text = ""
        }
    }

    /**
     * Hides the header and every action control. showAllControls undoes this, additionally shows
     * the divider, and keeps binding.image hidden.
     */
    private fun hideActionButtons() {
        binding.header.visibility = View.GONE
        binding.icon.visibility = View.GONE
        binding.count.visibility = View.GONE
        binding.photo.visibility = View.GONE
        binding.title.visibility = View.GONE
        binding.preview.visibility = View.GONE
        binding.image.visibility = View.GONE
    }


    /**
     * Opens the comments modal with the item's string form, its identity and its type. Posts add
     * their own feature id; notifications add this holder's featureId when it is set. The intent
     * given to IntentBuilder is the one started after build().
     */
    private fun openComments(context: Context, level: Level) {

        val intent = Intent(context, CommentsModalActivity::class.java)
        val builder = IntentBuilder(intent)

        builder.withLevel(level).put("item", getItem().toString())
            .put("identity", (getItem() as Likable).getIdentity())
            .put("type", getItem().type())

        if (getItem().type() == Post.TYPE) {
            builder.put("feature_id", (getItem() as Post).featureSelectionId)
        }
        if (getItem().type() == ContentType.NOTIFICATION) {
            if (featureId != null) {
                builder.put("feature_id", featureId)
            }
        }

        builder.build()
        context.startActivity(intent)
    }

    private fun openMyProfile() {
        val intent = Intent(context, MyProfileModalActivity::class.java)
        IntentBuilder(intent).withLevel(level).build()
        context.startActivity(intent)
    }

    /**
     * Opens the single-item modal with the item's string form, its type and three visibility
     * flags. Post taps pass this holder's flags; notification taps pass the app config flags.
     */
    private fun openTimelineItemModal(
        showLikes: Boolean,
        showComments: Boolean,
        showShare: Boolean
    ) {
        val intent = Intent(context, TimelineItemModalActivity::class.java)
        val builder = IntentBuilder(intent)
        builder.withLevel(level).put("data", getItem().toString())
            .put("type", getItem().type()).putBoolean("show_likes", showLikes)
            .putBoolean("show_comments", showComments).putBoolean("show_share", showShare)

        if (getItem().type() == Post.TYPE) {
            builder.put("feature_id", (getItem() as Post).featureSelectionId)
        }
        builder.build()
        context.startActivity(intent)
    }

    private fun openMyProfileFromClick() {
        openMyProfile()
    }

    /**
     * Compares the user id with the signed-in user's id. One's own profile opens
     * MyProfileModalActivity instead of the user modal.
     */
    private fun openUserProfile(user: Speaker, context: Context, level: Level) {

        if (user.id == PermissionChecker.getUserId(context, level)) {
            openMyProfile()
            return
        }

        val intent = Intent(context, UserModalActivity::class.java)
        IntentBuilder(intent).withLevel(level).put("user", user.toString()).build()
        context.startActivity(intent)
    }

    /**
     * i is the tile position 0 to 3 from openAssetAt. The pager receives all assets as a string
     * and starts at that position.
     */
    private fun openPostAssets(context: Context, level: Level, i: Int) {

        val intent = Intent(context, PostAssetsPagerModalActivity::class.java)
        IntentBuilder(intent).withLevel(level)
            .put("post_assets", getItem().assets.toString())
            .putInt("position", i).build()
        context.startActivity(intent)
    }

    /**
     * Entry point for long clicks and the options button. It always returns true, so a long click
     * is consumed even when no menu appears.
     */
    private fun showOptionsMenu(view: View): Boolean {

        PermissionHelper.runWithPermission(context,
            level,
            Runnable {
                showOptionsMenuIfOwner()
            }
        )

        return true

    }

    /**
     * Without a bottom sheet there is nowhere to show a menu. For posts, the author's id is
     * compared with the signed-in user's id. Another author gets block and report, the same author
     * gets edit and delete, and other item types get nothing.
     */
    private fun showOptionsMenuIfOwner() {
        if (layout == null) return
        if (getItem().type() == Post.TYPE) {


            val id = (getItem() as Post).user.id
            val author = getAuthor()!!

            if (id != author.id) {
                showBlockReportMenu(layout, context)
            } else {
                showOwnerMenu(layout)
            }
        }
    }


    /**
     * Badge image for the profile card; an empty URL falls back to the generic badge drawable.
     */
    private fun showAuthorAvatar(imageUrl: String?) {
        binding.avatar.visibility = View.VISIBLE
        if (StringUtils.isNotEmpty(imageUrl)) {
            ImageLoader.load(binding.avatar, imageUrl)
        } else {
            ImageLoader.setPlaceholder(binding.avatar, R.drawable.ic_badge)
        }
    }

    /**
     * Must run after layout, because getLineCount returns 0 until the TextView has a layout; bind
     * posts it to the view for that reason. Six or more lines collapse to five and show read more,
     * while five or fewer stay unchanged.
     */
    private fun applyTextCollapse() {

        if (binding.contentText.getLineCount() > 5) {
            binding.contentText.maxLines = 5
            binding.readMore.visibility = View.VISIBLE
            textExpanded = true
        }
    }

    /**
     * Author badge on post cards; an empty URL uses the badge placeholder.
     */
    private fun showSecondAvatar(imageUrl: String?) {
        binding.avatarOne.visibility = View.VISIBLE
        if (StringUtils.isNotEmpty(imageUrl)) {
            avatarLoader.load(binding.avatarOne, imageUrl, "-")
        } else {
            ImageLoader.setPlaceholder(binding.avatarOne, R.drawable.ic_badge)
        }

    }

    /**
     * The placeholder is set first, so without a URL the avatar keeps that drawable.
     */
    private fun showNotificationAvatar(i: Int, imageUrl: String?) {
        ImageLoader.setPlaceholder(binding.avatarTwo, R.drawable.ic_avatar)
        binding.avatarTwo.visibility = View.VISIBLE
        if (StringUtils.isNotEmpty(imageUrl)) {
            avatarLoader.load(binding.avatarTwo, imageUrl, "-")
        }
    }

    /**
     * Shows the author's avatar, passing the display name to the loader. The single badge wins and
     * returns early; otherwise the first entry of the badges list is used, and with neither no
     * badge appears.
     */
    private fun bindAuthor(author: Speaker) {
        ImageLoader.setPlaceholder(binding.avatarThree, R.drawable.ic_avatar)
        binding.avatarThree.visibility = View.VISIBLE
        binding.avatarTwo.visibility = View.GONE
        avatarLoader.load(binding.avatarThree, author.photoUrl, author.displayName)

        val badge = author.badge

        if (badge != null) {
            showSecondAvatar(badge.imageUrl)
            return
        }
        if (author.badges.size != 0) {
            showSecondAvatar(author.badges[0].imageUrl)
        }
    }

    /**
     * Runs once per holder. It hides optional views, assigns the pre-tinted icons, and wires
     * listeners and theme. Per-item visibility is reset in resetViews, not here.
     */
    init {
        binding.avatarThree.visibility = View.GONE
        binding.avatarOne.visibility = View.GONE
        binding.time.visibility = View.GONE
        binding.avatar.visibility = View.GONE

        binding.photo.setImageBitmap(commentIcon)
        binding.icon.setImageBitmap(unlikedIcon)
        binding.pinIcon.setImageBitmap(pinnedIcon)
        binding.preview.setImageBitmap(shareIcon)
        binding.image.setImageBitmap(repostIcon)

        binding.multiAsset1.placeholder.setImageBitmap(placeholderIcon)
        binding.multiAsset2.placeholder.setImageBitmap(placeholderIcon)
        binding.multiAsset3.placeholder.setImageBitmap(placeholderIcon)
        binding.multiAsset4.placeholder.setImageBitmap(placeholderIcon)
        binding.thumbnail.setImageBitmap(expandIcon)

        bindClickListeners(binding.root, level, context, expandable)
        applyTheme()
    }

    /**
     * v is the card root. Non-interactive cards get no root click or long click, and their options
     * button is hidden.
     */
    private fun bindClickListeners(v: View, level: Level, context: Context, expandable: Boolean) {

        if (interactive) {
            v.setOnClickListener(this)
            v.setOnLongClickListener(this)
            binding.thumbnail.visibility = View.VISIBLE
        } else {
            binding.thumbnail.visibility = View.GONE
        }


        // Each asset tile has two click targets, so the asset position is index / 2
        var i = 0
        for (o in listOf(
            binding.multiAsset1.root,
            binding.multiAsset1.clickTarget,
            binding.multiAsset2.root,
            binding.multiAsset2.clickTarget,
            binding.multiAsset3.root,
            binding.multiAsset3.clickTarget,
            binding.multiAsset4.root,
            binding.multiAsset4.clickTarget
        )) {

            // Copying i into a val gives each lambda its own index; a lambda reading i itself
            // would see 8 for every view. For example, multiAsset3.clickTarget has index 5 and
            // opens tile 5 / 2 = 2.
            val index = i
            o.setOnClickListener { openAssetAt(context, level, index, it) }
            i += 1
        }

        // The like icon, share icon, likers caption, comment icon, comment count, footer, read
        // more and options button each map to one handler.
        binding.icon.setOnClickListener { onLikeClicked(context, level, it) }
        binding.preview.setOnClickListener { shareItem(context, level, it) }
        binding.caption.setOnClickListener { openLikes(context, level, it) }
        binding.photo.setOnClickListener { openCommentsFromButton(context, level) }
        binding.title.setOnClickListener { openCommentsFromClick(context, level, it) }
        binding.footer.setOnClickListener { openAuthorProfile(context, level, it) }
        binding.readMore.setOnClickListener { expandOrToggle(expandable, it) }
        binding.thumbnail.setOnClickListener { showOptionsMenu(it) }
    }

    /**
     * Integer division maps both views of a tile to the same asset position.
     */
    private fun openAssetAt(context: Context, level: Level, index: Int, view: View) {
        openPostAssets(context, level, (index / 2))
    }

    private fun onStatusClicked(
        statusCallback: ResultCallback<DatedItem>,
        view: View
    ) {
        statusCallback.onSuccess(getItem())
    }

    /**
     * Only expandable holders react. When the text is collapsed, a tap lifts maxLines, flips
     * textExpanded to false and hides read more, then requests a new layout so the card grows.
     * Otherwise the tap is forwarded to itemView, which runs the card's own click listener if one
     * is set.
     */
    private fun expandOrToggle(expandable: Boolean, view: View) {

        if (expandable) {
            if (textExpanded) {
                binding.contentText.maxLines = Int.MAX_VALUE
                textExpanded = textExpanded xor true
                binding.contentText.requestLayout()
                binding.contentText.invalidate()
                binding.readMore.visibility = View.GONE
            } else {
                itemView.performClick()
            }
        }
    }

    /**
     * Liking needs a logged-in user, so runIfLoggedIn wraps toggleLike.
     */
    private fun onLikeClicked(context: Context, level: Level, view: View) {
        PermissionHelper.runIfLoggedIn(context, level, Runnable {
            toggleLike(context, level)
        })
    }

    private fun showAllControls() {

        binding.header.visibility = View.VISIBLE
        binding.divider.visibility = View.VISIBLE
        binding.icon.visibility = View.VISIBLE
        binding.count.visibility = View.VISIBLE
        binding.photo.visibility = View.VISIBLE
        binding.title.visibility = View.VISIBLE
        binding.preview.visibility = View.VISIBLE
        binding.image.visibility = View.GONE
    }

    /**
     * Optimistic like toggle. With no stored like, it shows the liked icon at half opacity and
     * sends the like through loadLikers. On success it stores a UserItem2 for this user and item,
     * so findItem finds it next time; on error it restores the unliked icon. With a stored like,
     * it sends the removal through loadReactors and deletes that entry on success. Both success
     * paths post an ItemTypePair with the returned data and the item type.
     */
    private fun toggleLike(context: Context, level: Level) {

        // Likes apply only to posts and notifications
        if (!(getItem().type() == Post.TYPE) && !(getItem().type() ==
                    ContentType.NOTIFICATION)
        ) return

        val likable = (getItem() as Likable)

        val userId = PermissionChecker.getUserId(context, level)

        // The local record pairs the current user id with the item identity. The same record is
        // stored on like and deleted on unlike.
        val like = JsonBuilder()
            .put("user_id", userId)
            .put("item_id", likable.getIdentity())
            .build()

        val userLike = UserItem2(like)

        val likeRepository = getLikeRepository(getItem().type())


        // identity is force-unwrapped, so an item without one throws here.
        if (likeRepository.findItem(likable.identity!!) == null) {

            showLikedIcon()
            binding.icon.alpha = 0.5F

            likeRepository.loadLikers(likable, object : ResultCallback<String>() {
                override fun onError(errors: List<String>?) {

                    binding.icon.alpha = 1.0F
                    ToastUtils.showError(context, "Like failed")
                    showUnlikedIcon()
                }

                override fun onSuccess(data: String) {

                    binding.icon.alpha = 1.0F
                    likeRepository.storeItem(userLike, true)

                    showLikedIcon()
                    EventBus.getDefault()
                        .post(ItemTypePair(data, getItem().type()!!))
                }
            })

        } else {

            // During an unlike, the icon keeps its liked image and only a successful response
            // switches it.
            binding.icon.alpha = 0.5F

            likeRepository.loadReactors(likable, object : ResultCallback<String>() {
                override fun onError(errors: List<String>?) {

                    binding.icon.alpha = 1.0F
                    ToastUtils.showError(context, "Post unlike failed")
                }

                override fun onSuccess(data: String) {

                    binding.icon.alpha = 1.0F
                    likeRepository.deleteItem(userLike)

                    showUnlikedIcon()

                    EventBus.getDefault()
                        .post(ItemTypePair(data, getItem().type()!!))
                }
            })
        }
    }

    /**
     * Bottom sheet with block and report entries, titled from the localiser. Taps go to
     * onBlockReportMenuItem.
     */
    private fun showBlockReportMenu(
        layout: BottomSheetLayout,
        context: Context
    ) {
        val menuSheet = MenuSheetView(
            context,
            MenuSheetView.MenuType.LIST,
            ""
        ) { item -> onBlockReportMenuItem(layout, context, item) }

        menuSheet.inflateMenu(R.menu.block_report_menu)


        val menu = menuSheet.getMenu()
        val blockItem = menu.findItem(R.id.block)
        val reportItem = menu.findItem(R.id.report)

        blockItem.setTitle(localiser.getString2("timeline.labels.block"))
        reportItem.setTitle(localiser.getString2("timeline.labels.report"))

        layout.showWithSheetView(menuSheet)

    }

    /**
     * Shares the item's body and assets. An asset with isKindTwo is copied from the bitmap shown
     * in its tile into a temp PNG and shared through a FileProvider URI. Assets with isKindThree
     * append their videoUrl to the text, and assets with isKindFour append their imageUrl. The
     * intent action, MIME type and stream extra depend on how many files were written.
     */
    private fun shareItem(context: Context, level: Level, view: View) {
        try {
            var message = getItem().body ?: ""

            val uriItems = ArrayList<Uri>()
            var index = 0

            for (asset in getItem().assets) {

                // Assets beyond the fourth fall back to the first tile
                val image: MediaItemBinding = when (index) {
                    1 -> binding.multiAsset2
                    2 -> binding.multiAsset3
                    3 -> binding.multiAsset4
                    else -> binding.multiAsset1
                }

                val model = asset as MediaItem

                if (model.isKindTwo) {

                    val tempFile = File.createTempFile(
                        UUID.randomUUID().toString(),
                        ".png",
                        FileUtils.getDir(context, level)
                    )

                    // The tile's drawable is cast to BitmapDrawable, so this needs an image
                    // already loaded into that tile.
                    val drawable: BitmapDrawable =
                        image.image.drawable as BitmapDrawable
                    BitmapSaver.save(drawable.bitmap, tempFile)
                    // The authority passed is the package name, so the manifest's FileProvider
                    // entry must declare that authority.
                    val shareUri = FileProvider.getUriForFile(
                        context,
                        context.packageName,
                        tempFile
                    )
                    uriItems.add(shareUri)
                } else if (model.isKindThree) {
                    // Example: an empty body plus one video gives "\n\n" and the URL, and trim
                    // leaves only the URL.
                    message += "\n\n" + model.videoUrl
                    message = message.trim()
                } else if (model.isKindFour) {
                    message += "\n\n" + model.imageUrl
                    message = message.trim()
                }

                index += 1
            }

            var intent = Intent(Intent.ACTION_SEND_MULTIPLE)

            // Zero or one file uses ACTION_SEND; two or more keep ACTION_SEND_MULTIPLE.
            if (uriItems.isEmpty() || uriItems.size == 1) {
                intent = Intent(Intent.ACTION_SEND)
            }

            intent.type = "text/plain"

            if (StringUtils.isNotEmpty(getItem().userName)) {
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getItem().userName
                )
            }

            if (uriItems.isNotEmpty()) {
                intent.type = "image/*"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                if (uriItems.size == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, uriItems[0])
                } else {
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriItems)
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, message)
            context.startActivity(intent)

        } catch (e: IOException) {
            // Errors creating the temp file or writing the bitmap land here, and nothing is
            // shared.
            e.printStackTrace()
        }
    }


    /**
     * The sheet is closed first. Block or report then asks for confirmation and runs only when the
     * dialog reports success. Items other than posts do nothing.
     */
    private fun onBlockReportMenuItem(
        layout: BottomSheetLayout,
        context: Context, item: MenuItem
    ): Boolean {
        if (layout.isSheetShowing) layout.dismissSheet()

        if (item.itemId == R.id.block) {
            if (getItem().type() == Post.TYPE) {
                DialogHelper.showConfirm(context,
                    level,
                    localiser.getString2("timeline.labels.block"),
                    localiser.getString2(
                        "timeline.message.block_confirm"
                    ),
                    object : ResultCallback<Boolean>() {
                        override fun onError(errors: List<String>?) {

                        }

                        override fun onSuccess(data: Boolean) {
                            blockPost(layout, context)
                        }
                    })
            }
        } else if (item.itemId == R.id.report) {
            if (getItem().type() == Post.TYPE) {
                DialogHelper.showConfirm(context,
                    level,
                    localiser.getString2("timeline.labels.report"),
                    localiser.getString2(
                        "timeline.message.report_confirm"
                    ),
                    object : ResultCallback<Boolean>() {
                        override fun onError(errors: List<String>?) {

                        }

                        override fun onSuccess(data: Boolean) {
                            reportPost(layout, context)

                        }
                    })
            }
        }
        return true
    }


    /**
     * Opens the likes list for the item's identity and type; posts add their own feature id.
     */
    private fun openLikes(context: Context, level: Level, view: View) {
        val intent = Intent(context, LikesModalActivity::class.java)
        val builder = IntentBuilder(intent)
        builder.withLevel(level).put("identity", (getItem() as Likable).getIdentity())
            .put("type", getItem().type())

        if (getItem().type() == Post.TYPE) {
            builder.put("feature_id", (getItem() as Post).featureSelectionId)
        }

        builder.build()
        context.startActivity(intent)
    }

    /**
     * Menu for the post's own author. The edit title is a fixed string, while the delete title
     * comes from the localiser.
     */
    private fun showOwnerMenu(layout: BottomSheetLayout) {
        val menuSheet = MenuSheetView(
            context,
            MenuSheetView.MenuType.LIST, ""
        ) { item -> onOwnerMenuItem(layout, item) }
        menuSheet.inflateMenu(R.menu.owner_menu)
        val menu = menuSheet.getMenu()
        val editItem = menu.findItem(R.id.edit)
        val deleteItem = menu.findItem(R.id.delete)
        editItem.setTitle("Edit")
        deleteItem.setTitle(localiser.getString2("timeline.labels.delete"))
        layout.showWithSheetView(menuSheet)
    }

    private fun openCommentsFromButton(context: Context, level: Level) {
        openComments(context, level)

    }

    private fun openCommentsFromClick(context: Context, level: Level, view: View) {
        openComments(context, level)
    }

    /**
     * Edit opens EditPostModalActivity with the post and its feature id. Delete asks through an
     * AlertDialog: yes runs deletePost and no does nothing.
     */
    private fun onOwnerMenuItem(
        layout: BottomSheetLayout,
        item: MenuItem
    ): Boolean {
        if (layout.isSheetShowing) layout.dismissSheet()

        if (item.itemId == R.id.edit) {
            val intent = Intent(context, EditPostModalActivity::class.java)
            val builder = IntentBuilder(intent).withLevel(level).put("post", getItem().toString())
            builder.put("feature_id", (getItem() as Post).featureSelectionId)
            builder.build()
            context.startActivity(intent)
        } else if (item.itemId == R.id.delete) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(
                localiser.getString2("timeline.message.confirm_delete")
            )
            builder.setPositiveButton(
                localiser.getString2(
                    "timeline.labels.yes"
                )
            ) { di, i -> deletePost(di, i) }
            builder.setNegativeButton(
                localiser.getString2(
                    "timeline.labels.no"
                )
            ) { di, i -> ignoreDialogClick(di, i) }
            val dialog = builder.create()
            dialog.show()
        }
        return true
    }

    /**
     * Must run before any click handler or playVideoIfSingle calls getItem; bind calls it before
     * the type-specific binding.
     */
    fun setItem(datedItem: DatedItem) {
        item = datedItem
    }

    fun getItem(): DatedItem {
        return item
    }

    /**
     * Starts inline playback only when the item has exactly one asset and a non-empty video URL,
     * taken from the post's first video or the notification's videoUrl. A running player is
     * stopped first, so at most one exists. Returns true when playback started.
     */
    fun playVideoIfSingle(): Boolean {

        val count = getItem().assets.size
        var videoUrl: String? = null

        if (getItem().type() == Post.TYPE) {
            videoUrl = (getItem() as Post).getFirstVideoUrl()
        }

        if (getItem().type() == ContentType.NOTIFICATION) {
            videoUrl = (getItem() as ContentType).videoUrl
        }

        if (count == 1 && StringUtils.isNotEmpty(videoUrl)) {

            if (player != null) {
                stopVideo()
            }

            // A new player is built for each start; stopVideo releases it again.
            player = ExoPlayer.Builder(context).build()
            binding.multiAsset1.playButton.visibility = View.GONE
            binding.multiAsset1.durationLabel.visibility = View.GONE
            binding.multiAsset1.playerView.player = player

            // The controller is not shown automatically when playback starts or ends.
            binding.multiAsset1.playerView.controllerAutoShow = false
            val mediaItem = com.google.android.exoplayer2.MediaItem.fromUri(Uri.parse(videoUrl))
            player?.setMediaItem(mediaItem)
            player?.prepare()
            player?.seekTo(0)
            player?.playWhenReady = true

            player?.addListener(object : Player.Listener {
                override fun onVideoSizeChanged(videoSize: VideoSize) {

                    val videoWidth = videoSize.width
                    val videoHeight = videoSize.height

                    // Landscape videos keep their ratio, everything else is shown square
                    if (videoWidth > videoHeight) {
                        // Example: 1920x1080 keeps a 1920:1080 ratio, while 1080x1920 or 720x720
                        // gets 1:1.
                        binding.multiAsset1.aspectFrame.setAspectRatio(videoWidth, videoHeight)
                    } else {
                        binding.multiAsset1.aspectFrame.setAspectRatio(1, 1)
                    }

                }
            })

            return true

        }
        return false
    }


    /**
     * Returns the layout to a blank state before the next bind. It hides avatars, tags, the action
     * row, asset tiles and chips, shows the main card and content text, and restores link handling
     * and unlimited lines. It also stops and releases whatever player is attached to the first
     * tile.
     */
    fun resetViews() {

        isRecycled = false
        binding.avatar.visibility = View.GONE
        binding.avatarTwo.visibility = View.GONE
        binding.avatarThree.visibility = View.GONE
        binding.avatarOne.visibility = View.GONE
        binding.profileCard.visibility = View.GONE
        binding.card.visibility = View.VISIBLE
        binding.divider.visibility = View.GONE
        binding.tagCard.visibility = View.GONE
        binding.actionButton.visibility = View.GONE
        binding.readMore.visibility = View.GONE
        binding.contentText.visibility = View.VISIBLE
        // LinkMovementMethod makes the mention, hashtag and link spans respond to taps.
        binding.contentText.movementMethod = LinkMovementMethod.getInstance()
        binding.pinIcon.visibility = View.GONE

        hideActionButtons()

        binding.layoutTwo.visibility = View.GONE
        binding.layoutOne.visibility = View.GONE
        binding.caption.text = ""
        binding.caption.visibility = View.GONE
        binding.innerCard.visibility = View.GONE

        binding.multiAsset1.root.visibility = View.GONE
        binding.multiAsset2.root.visibility = View.GONE
        binding.multiAsset3.root.visibility = View.GONE
        binding.multiAsset4.root.visibility = View.GONE

        // Reads the player attached to the view rather than the player field.
        val player = binding.multiAsset1.playerView.player

        if (player != null) {
            player.stop()
            player.release()
        }

        binding.contentText.maxLines = Int.MAX_VALUE

        // The secondary button's visibility depends only on whether setStatusCallback was ever
        // called on this holder.
        if (hasStatusCallback) {
            binding.separator.visibility = View.VISIBLE
            binding.secondaryButton.visibility = View.VISIBLE
        } else {
            binding.separator.visibility = View.GONE
            binding.secondaryButton.visibility = View.GONE
        }
    }

    /**
     * Entry point for each item, and the order matters. Date, text and name are set first. setItem
     * then stores the item, and finally the binder for the item's type runs. bindPost casts the
     * text set here to Spannable, and playVideoIfSingle reads the stored item.
     */
    fun bind(position: Int, timelineItem: DatedItem) {
        this.position = position
        binding.subtitle.text = localiser.formatDate(timelineItem.date)

        // An epoch date hides the subtitle, although the formatted text is still set.
        if (timelineItem.date == Date(0)) {
            binding.subtitle.visibility = View.GONE
        } else {
            binding.subtitle.visibility = View.VISIBLE
        }
        if (StringUtils.isNotEmpty(timelineItem.body)) {
            binding.contentText.visibility = View.VISIBLE
            binding.contentText.setText(
                SpannableString(timelineItem.body),
                TextView.BufferType.SPANNABLE
            )
            if (expandable) {
                // Posted to the view so it runs after layout, when the line count is known.
                binding.contentText.post { applyTextCollapse() }
            }
        } else {
            binding.contentText.setText(SpannableString(""), TextView.BufferType.SPANNABLE)
            binding.contentText.visibility = View.GONE
        }


        binding.userInfo.text = timelineItem.userName
        binding.avatarTwo.visibility = View.VISIBLE
        // INVISIBLE keeps the button's space; bindPost can show it again through
        // showVideoIfEnabled.
        binding.thumbnail.visibility = View.INVISIBLE

        // getIconResId may return null, in which case avatarTwo keeps whatever placeholder it
        // already had.
        val count = timelineItem.getIconResId()
        if (count != null) {
            // The item's icon is used as the placeholder.
            ImageLoader.setPlaceholder(binding.avatarTwo, count)
        }

        setItem(timelineItem)

        if (timelineItem.type() == "Profile") {
            bindProfile()
        }

        if (timelineItem.type() == Post.TYPE) {
            bindPost(timelineItem as Post)
        }

        if (timelineItem.type() == ContentType.NOTIFICATION) {
            bindNotification(position, timelineItem as ContentType)
        }
    }


    fun showLikedIcon() {
        binding.icon.setImageBitmap(likedIcon)
    }

    fun showUnlikedIcon() {
        binding.icon.setImageBitmap(unlikedIcon)
    }

    /**
     * Card tap, routed by type. A profile opens my profile when logged in, and a poll opens its
     * feature item. A post opens the single-item modal with this holder's flags. A notification
     * opens its deep link or the modal with the app config flags.
     */
    override fun onClick(v: View) {

        if (getItem().type() == "Profile") {

            PermissionHelper.runIfLoggedIn(context, level, Runnable {
                openMyProfileFromClick()
            })

            return
        }

        if (getItem().type() == Poll.TYPE) {

            val poll = getItem() as Poll
            val intent = Intent(context, FeatureItemModalActivity::class.java)
            IntentBuilder(intent).withLevel(level).put("feature_id", poll.featureSelectionId)
                .put("item_id", poll.getIdentity()).build()
            context.startActivity(intent)
            return
        }

        if (getItem().type() == Post.TYPE) {
            openTimelineItemModal(showLikes, showComments, showShare)
            return
        }

        if (getItem().type() == ContentType.NOTIFICATION) {

            val config = session.getEventAppConfig()
            val notification = getItem() as ContentType

            val type = notification.deepLink

            // A notification with a deep link and blank button text opens the link directly. With
            // button text, or when createIntent returns null, the tap falls through to the modal.
            if (type != null) {

                val b = notification.buttonText

                if (b == null || b.isBlank()) {

                    val intent = ContentType.createIntent(context, type, level, notification.id, false)
                    if (intent != null) {
                        context.startActivity(intent)
                        return
                    }
                }
            }

            openTimelineItemModal(
                config.isLikesEnabled, config.isCommentsEnabled,
                config.isSharesEnabled
            )

        }
    }

    /**
     * Always consumes the long click.
     */
    override fun onLongClick(v: View): Boolean {
        showOptionsMenu(v)
        return true
    }


    /**
     * bindPost and bindNotification read the stored position only to decide autoplay.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Marks the holder as having a status action. The button appears from the next resetViews on,
     * and its tap passes the current item to the callback.
     */
    fun setStatusCallback(statusCallback: ResultCallback<DatedItem>) {
        hasStatusCallback = true
        binding.secondaryButton.setOnClickListener { view -> onStatusClicked(statusCallback, view) }
    }


    /**
     * Category chip on post cards. The layout background must be a GradientDrawable, and its fill
     * takes the category colour.
     */
    fun bindBadge(category: Category?) {
        if (session.eventAppConfig.isCategoriesEnabled && category != null) {
            binding.layoutOne.visibility = View.VISIBLE
            ImageLoader.load(binding.logo, category.imageUrl)
            binding.badgeTitle.text = category.title
            val background = binding.layoutOne.background as GradientDrawable
            val color = themer.parseColor(category.color)
            background.setColor(color)
        } else {
            binding.layoutOne.visibility = View.GONE
        }
    }


    /**
     * Called from init. It applies theme colours to text, tags, buttons, the profile card and
     * dividers, and sets the read-more label. The divider backgrounds must be GradientDrawables.
     */
    fun applyTheme() {
        binding.divider.setBackgroundColor(themer.getSurfaceColor())
        binding.separator.setBackgroundColor(themer.getSurfaceColor())

        themer.applyCardStyle(
            binding.card, listOf(
                binding.subtitle, binding.contentText, binding.count,
                binding.readMore, binding.title, binding.caption
            ), listOf(binding.userInfo)
        )

        themer.applyTagStyle(binding.tagCard, listOf(binding.badge), java.util.ArrayList())
        themer.applyButtonStyle(listOf(binding.actionButton, binding.secondaryButton))
        themer.applyProfileStyle(
            binding.profileCard, listOf(binding.statusText, binding.time),
            listOf(binding.name)
        )
        binding.profileCard.setBackgroundColor(themer.getProfileBackground())
        binding.subheading.setTextColor(themer.getTextColor())
        binding.badgeTitle.setTextColor(themer.getTextColor())
        binding.readMore.text = localiser.getString2("global.labels.read_more")

        (binding.dividerTop.background as GradientDrawable).setColor(themer.getTextColor())
        // The dividers use the text colour at 20 percent opacity.
        binding.dividerTop.alpha = 0.2F
        (binding.dividerBottom.background as GradientDrawable).setColor(themer.getTextColor())
        binding.dividerBottom.alpha = 0.2F


        for (asset in listOf(
            binding.multiAsset1,
            binding.multiAsset2,
            binding.multiAsset3,
            binding.multiAsset4
        )) {
            // The overlay uses the media background colour at 60 percent opacity.
            asset.playerView.setBackgroundColor(themer.getMediaBackground())
            asset.overlay.setBackgroundColor(
                ImageUtils.withAlpha(
                    themer.getMediaBackground(),
                    0.6f
                )
            )
            asset.placeholderImage.setImageBitmap(assetPlaceholder)
        }
    }

}
