/*
 * Binds one timeline post to a PostBinding layout and wires the card's taps: opening comments,
 * opening category listings, up and down voting, and a long-press edit and delete menu.
 * Construction loads the feature settings, tints the vote and comment icons once with the theme
 * colours, attaches the listeners and applies the theme. bind then fills the texts, spans and
 * counts for a given Post and stores it in item, which every listener reads later. Voting keeps
 * local up-vote and down-vote records through PostFeature and DownVoteFeature and broadcasts each
 * result on the EventBus as an ItemTypePair. For a new vote it shows the filled icon before the
 * server answers and puts the empty icon back on error.
 */
package app.timeline

import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import app.base.HashtagSpan2
import app.base.MentionSpan2
import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.comments.list.ItemTypePair
import app.comments.list.ItemTypeRecord
import app.defaults.Level
import app.defaults.PermissionChecker
import org.greenrobot.eventbus.EventBus
import app.feature2.DownVoteFeature
import app.feature2.PostFeature
import app.feature2.PostFeature2
import app.feature2.ResultCallback
import app.feature2.UserService
import app.image.ImageLoader
import app.json.JsonBuilder
import app.model.Organisation
import app.model.Post
import app.model.body
import app.model.userName
import app.model.Reaction
import app.model.Speaker
import app.model.UserItem
import app.base.TextPatterns
import app.ui.binding.PostBinding
import app.util.AccessCallback
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import views.ViewUtils
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.MenuSheetView
import androidx.appcompat.app.AlertDialog
import io.aida.plato.R
import io.aida.plato.activities.forum.ForumCommentsModalActivity
import io.aida.plato.activities.forum.ForumPostsModalActivity
import io.aida.plato.activities.posts.EditPostModalActivity

/**
 * isSingle decides which taps open comments, and bottomSheet may be null, in which case a
 * long-press never shows a menu.
 */
class PostViewHolder(val binding: PostBinding,
                     private val level: Level,
                     private val context: Context,
                     private val featureId: String,
                     private val themer: Themer,
                     isSingle: Boolean,
                     private val bottomSheet: BottomSheetLayout?) :
        BaseViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {

    /**
     * Set only in bind. The click listeners, openComments and the category handlers read it, so
     * any of them running before the first bind throws UninitializedPropertyAccessException. The
     * vote callbacks read it again when the server answers, and by then it may hold a different
     * post.
     */
    lateinit var item: Post
    private var position = 0
    /**
     * These icons are tinted once in init with themer.textColor. The show methods only swap which
     * bitmap each vote button displays, so rebinding never re-tints; defaultIcon goes to the
     * comments button.
     */
    private val defaultIcon: Bitmap
    private val upVoteIcon: Bitmap
    private val downVoteIcon: Bitmap
    private val upVotedIcon: Bitmap
    private val downVotedIcon: Bitmap
    private var expanded: Boolean = false

    /**
     * Loaded at construction and used only to look up the feature whose config drives
     * FeedSettings.
     */
    private val featureRepo: Organisation
    /**
     * Formats post dates and looks up the localised labels for the delete dialog and the menu.
     */
    private val textFormatter: Localiser

    init {

        featureRepo = level.createSettingsLoader(context).loadOrganisation()
        // Precondition: featureId must name a feature of the loaded organisation, otherwise the !!
        // throws NullPointerException while the holder is being built. Its config decides, through
        // FeedSettings, whether the down-vote button is shown.
        val feature = featureRepo.findFeatureById(featureId)!!
        val settings = FeedSettings(feature.config)

        defaultIcon = ImageUtils.tint(context, R.drawable.ic_account_circle_white_48dp, themer.textColor)
        binding.commentsButton.setImageBitmap(defaultIcon)
        upVoteIcon = ImageUtils.tint(context, R.drawable.ic_assignment_up_white, themer.textColor)
        downVoteIcon = ImageUtils.tint(context, R.drawable.ic_assignment_down_white, themer.textColor)
        upVotedIcon = ImageUtils.tint(context, R.drawable.ic_assignment_up_white_filled, themer.textColor)
        downVotedIcon = ImageUtils.tint(context, R.drawable.ic_assignment_down_white_filled, themer.textColor)

        // A bitmap of the comment icon tinted with themer.backgroundColor, shown in binding.icon.
        val accentColor = ImageUtils.tint(context, R.drawable.ic_comment_white_24dp, themer.backgroundColor)

        binding.upVoteButton.setImageBitmap(upVoteIcon)
        binding.downVoteButton.setImageBitmap(downVoteIcon)

        binding.icon.setImageBitmap(accentColor)
        textFormatter = Localiser(context, level)
        // With isSingle, a tap anywhere on the card opens comments and a long-press offers the
        // edit and delete sheet. Otherwise only the image opens comments and long-press is not
        // wired.
        if (isSingle) {
            binding.root.setOnClickListener(this)
            binding.root.setOnLongClickListener(this)

        } else {
            binding.image.setOnClickListener {
                openComments()
            }
        }
        // GONE rather than INVISIBLE, so the button takes no space when the feature hides down
        // votes.
        binding.downVoteButton.visibility = if (settings.isDownvoteShown()) View.VISIBLE else View.GONE

        binding.commentsButton.setOnClickListener{
            openComments()
        }

        binding.upVoteButton.setOnClickListener {
            // The vote logic runs only after PermissionHelper grants access; if access is not
            // granted, the tap does nothing here.
            PermissionHelper.checkAccessForVote(context, level, object : AccessCallback {
                override fun onAccessGranted() {
                    val userId = PermissionChecker.getUserId(context, level)
                    // The id is captured now so the callback can later tell whether the holder
                    // still shows the same post.
                    val itemId = item.identity
                    val data = JsonBuilder()
                            .put("user_id", userId).put("item_id", itemId).build()
                    val userItem = UserItem(data)
                    val upVote = createUpVoteRequest(context, level)
                    val downVote = createDownVoteRequest(context, level)
                    // A stored up-vote record for this post means the tap withdraws the vote; no
                    // record means it adds one.
                    val foundItem = upVote.findItem(item.identity)
                    if (foundItem == null) {
                        // Optimistic update: the filled icon appears at once and the button is
                        // dimmed to half alpha while the request runs. onError restores full alpha
                        // and the empty icon.
                        showUpVoted()
                        binding.upVoteButton.alpha = 0.5f
                        upVote.addUpVote(item, object : ResultCallback<Any>() {
                            override fun onError(errors: List<String>?) {
                                binding.upVoteButton.alpha = 1f
                                ToastUtils.showError(context, "Up Vote failed")
                                showUpVote()
                            }

                            override fun onSuccess(data: Any) {
                                onUpVoted(data as String)
                            }

                            fun onUpVoted(data: String) {
                                binding.upVoteButton.alpha = 1f
                                // Recording the vote locally lets the next bindItem or tap find it
                                // through findItem.
                                upVote.storeItem(userItem, true)
                                // An up vote replaces an existing down vote
                                val foundItem = downVote.findItem(itemId) as Reaction?
                                if (foundItem != null) {
                                    downVote.deleteItem(foundItem)
                                }
                                // The holder may have been rebound to another post while the
                                // request ran. Then item.identity differs from the captured itemId
                                // and the icons are left alone. Example: vote on post A, scroll so
                                // the holder binds post B, the answer arrives: A's records change
                                // but B's icons stay.
                                if (item.identity == itemId) {
                                    showDownVote()
                                    showUpVoted()
                                }
                                // The server result, cast to String, and the item type are posted
                                // as an ItemTypePair for EventBus subscribers.
                                EventBus.getDefault().post(ItemTypePair(data, item.type()))
                            }
                        })

                    } else {
                        // Removal is not optimistic: the icon changes only in onUpVoteRemoved, so
                        // onError only needs to restore the alpha.
                        binding.upVoteButton.alpha = 0.5f
                        upVote.removeUpVote(item, object : ResultCallback<Any>() {
                            override fun onError(errors: List<String>?) {
                                binding.upVoteButton.alpha = 1f
                                ToastUtils.showError(context, "Post Removing Up Vote failed")
                            }

                            override fun onSuccess(data: Any) {
                                onUpVoteRemoved(data as String)
                            }

                            fun onUpVoteRemoved(data: String) {
                                binding.upVoteButton.alpha = 1f
                                upVote.deleteItem(userItem)
                                showUpVote()
                                EventBus.getDefault().post(ItemTypePair(data, item.type()))
                            }
                        })
                    }

                }
            })
        }

        // Mirror of the up-vote handler with the roles swapped. A stored Reaction means withdraw,
        // a new down vote deletes any stored UserItem up-vote for the same id, and the same
        // identity check guards the icon update.
        binding.downVoteButton.setOnClickListener {
            PermissionHelper.checkAccessForVote(context, level, object : AccessCallback {
                override fun onAccessGranted() {
                    val userId = PermissionChecker.getUserId(context, level)
                    val itemId = item.identity
                    val data = JsonBuilder()
                            .put("user_id", userId).put("item_id", itemId).build()
                    val reaction = Reaction(data)
                    val downVote = createDownVoteRequest(context, level)
                    val upVote = createUpVoteRequest(context, level)
                    val foundItem = downVote.findItem(item.identity)
                    if (foundItem == null) {
                        showDownVoted()
                        binding.downVoteButton.alpha = 0.5f
                        downVote.downVote(item, object : ResultCallback<Any>() {
                            override fun onError(errors: List<String>?) {
                                binding.downVoteButton.alpha = 1f
                                ToastUtils.showError(context, "Down Vote failed")
                                showDownVote()
                            }

                            override fun onSuccess(data: Any) {
                                onDownVoted(data as String)
                            }

                            fun onDownVoted(data: String) {
                                binding.downVoteButton.alpha = 1f
                                downVote.storeItem(reaction, true)
                                // A down vote replaces an existing up vote
                                val foundItem = upVote.findItem(itemId) as UserItem?
                                if (foundItem != null) {
                                    upVote.deleteItem(foundItem)
                                }
                                if (item.identity == itemId) {
                                    showUpVote()
                                    showDownVoted()
                                }
                                EventBus.getDefault().post(ItemTypePair(data, item.type()))
                            }
                        })
                    } else {
                        binding.downVoteButton.alpha = 0.5f
                        downVote.unDownVote(item, object : ResultCallback<Any>() {
                            override fun onError(errors: List<String>?) {
                                binding.downVoteButton.alpha = 1f
                                ToastUtils.showError(context, "Post Removing Down Vote failed")
                            }

                            override fun onSuccess(data: Any) {
                                onDownVoteRemoved(data as String)
                            }

                            fun onDownVoteRemoved(data: String) {
                                binding.downVoteButton.alpha = 1f
                                downVote.deleteItem(reaction)
                                showDownVote()
                                EventBus.getDefault().post(ItemTypePair(data, item.type()))
                            }
                        })
                    }
                }
            })
        }

        binding.firstCategory.setOnClickListener {
            v ->
            this.openFirstPosts(v)
        }

        binding.secondCategory.setOnClickListener {
            v ->
            this.openSecondPosts(v)

        }

        // Run once at the end of construction, after the bindings exist; bind does not call it
        // again.
        applyTheme()
    }

    /**
     * Opens ForumPostsModalActivity for the current item's first category, passing the feature id
     * and the category's string form. Nothing happens when the post has no first category, and v
     * is not used.
     */
    private fun openFirstPosts(v: View) {
        val category = item.getFirstCategory()

        if (category != null) {
            val intent = Intent(context, ForumPostsModalActivity::class.java)

            IntentBuilder(intent)
                    .withLevel(level)
                    .put("feature_id", featureId)
                    .put("category", category.toString())
                    .start()
            context.startActivity(intent)
        }

    }

    /**
     * Same as openFirstPosts for the second category, whose chip bind hides when that category is
     * absent.
     */
    private fun openSecondPosts(v: View) {
        val category = item.getSecondCategory()

        if (category != null) {
            val intent = Intent(context, ForumPostsModalActivity::class.java)

            IntentBuilder(intent)
                    .withLevel(level)
                    .put("feature_id", featureId)
                    .put("category", category.toString())
                    .start()

            context.startActivity(intent)
        }

    }

    // A count of zero is shown as empty text
    private fun toCountString(count: Int?): String {
        // Example: 0 gives an empty string and 12 gives "12", so bindItem leaves the comment count
        // and its description blank for posts without comments.
        return if (count != null && count == 0) "" else count.toString()
    }

    /**
     * Returns the signed-in Speaker from UserService; onLongClick compares its id with the post
     * author's id and checks its admin flag.
     */
    private fun createFeatureRepo(): Speaker? {
        val service = UserService(context, level)
        return service.currentUser()
    }

    /**
     * Both factories build a request object for the item's featureSelectionId, so item must
     * already be set. A fresh object is made for each tap or bind.
     */
    private fun createDownVoteRequest(context: Context, level: Level): DownVoteFeature {
        return DownVoteFeature(context, level, item.featureSelectionId)
    }

    private fun createUpVoteRequest(context: Context, level: Level): PostFeature {
        return PostFeature(context, level, item.featureSelectionId)
    }

    /**
     * Called last by bind, after item is set. It fills the footer counts with screen-reader
     * descriptions, then, once access is granted, sets each vote icon from whether a local record
     * exists for the post.
     */
    private fun bindItem(post: Post) {
        showActions()

        val firstImageUrl = post.getFirstImageUrl()

        // The image is made visible only when there is a URL, and here the URL is known to be
        // non-empty.
        if (StringUtils.isNotEmpty(firstImageUrl)) {
            binding.image.visibility = View.VISIBLE
            renderBody(firstImageUrl!!)
        }

        val commentCount = toCountString(post.commentCount)
        binding.commentsCount.text = commentCount
        // The content description is cleared along with the text, so a zero count is not read
        // aloud.
        if (StringUtils.isNotEmpty(commentCount)) {
            binding.commentsCount.contentDescription = "$commentCount Comments"
        } else {
            binding.commentsCount.contentDescription = ""
        }

        val netVotes = post.netVotes.toString()
        binding.voteCount.text = netVotes
        if (StringUtils.isNotEmpty(netVotes)) {
            binding.voteCount.contentDescription = "$netVotes Up Votes"
        } else {
            binding.voteCount.contentDescription = ""
        }

        PermissionHelper.checkAccess(context, level, object : AccessCallback {
            override fun onAccessGranted() {
                val itemId = post.identity
                // A post without an identity keeps whatever vote icons were last set on this
                // holder.
                if (itemId != null) {
                    val foundItem = createUpVoteRequest(context, level).findItem(post.identity) as UserItem?
                    if (foundItem != null) {
                        showUpVoted()
                    } else {
                        showUpVote()
                    }

                    val foundDownVote = createDownVoteRequest(context, level).findItem(post.identity) as Reaction?
                    if (foundDownVote != null) {
                        showDownVoted()
                    } else {
                        showDownVote()
                    }
                }
            }
        })

    }

    /**
     * Hides the action row and comment controls; showBody uses it for the text-only layout.
     */
    private fun hideActions() {
        binding.actions.visibility = View.GONE
        binding.commentsButton.visibility = View.GONE
        binding.commentsCount.visibility = View.GONE
    }


    /**
     * Opens ForumCommentsModalActivity for the current item. It passes the identity, the type, the
     * post's toString form, votable true, and the item's featureSelectionId rather than the
     * holder's featureId.
     */
    private fun openComments() {
        val intent = Intent(context, ForumCommentsModalActivity::class.java)
        IntentBuilder(intent)
                .withLevel(level)
                .put("identity", item.identity)
                .put("type", item.type())
                .put("post", item.toString())
                .put("votable", true)
                .put("feature_id", item.featureSelectionId)
                .start()
        context.startActivity(intent)
    }

    /**
     * Loads the image at url into binding.image through ImageLoader.
     */
    private fun renderBody(url: String) {
        ImageLoader.loadImage(binding.image, url)
    }

    /**
     * Reverses hideActions and also shows the footer. bindItem calls it first, so every bound post
     * starts with its actions visible.
     */
    private fun showActions() {
        binding.footer.visibility = View.VISIBLE
        binding.actions.visibility = View.VISIBLE
        binding.commentsButton.visibility = View.VISIBLE
        binding.commentsCount.visibility = View.VISIBLE
    }

    /**
     * Text-only mode: shows the card and body, hides the image, footer and actions, and resets
     * expanded.
     */
    fun showBody() {
        expanded = false
        binding.card.visibility = View.VISIBLE
        binding.image.visibility = View.GONE
        binding.footer.visibility = View.GONE
        binding.body.visibility = View.VISIBLE
        // LinkMovementMethod makes the mention and hashtag spans set in bind react to taps;
        // without it the clickable spans render but ignore touches.
        binding.body.movementMethod = LinkMovementMethod.getInstance()
        hideActions()
    }

    /**
     * These icon helpers only change the bitmap on the button, never the stored vote records.
     */
    fun showDownVoted() {
        binding.downVoteButton.setImageBitmap(downVotedIcon)
    }

    /**
     * Fills the card for timelineItem at position. Order matters: item is assigned just before
     * bindItem, which reads item through the vote request factories.
     */
    fun bind(position: Int, timelineItem: Post) {
        this.position = position

        binding.date.text = textFormatter.formatDate(timelineItem.time)

        // A missing first category keeps its chip's visibility with empty text, while a missing
        // second category removes its chip with GONE.
        val firstCategory = timelineItem.getFirstCategory()

        if (firstCategory != null) {
            binding.firstCategory.text = firstCategory.name
        } else {
            binding.firstCategory.text = ""
        }

        val secondCategory = timelineItem.getSecondCategory()

        if (secondCategory != null) {
            binding.secondCategory.visibility = View.VISIBLE
            binding.secondCategory.text = secondCategory.name
        } else {
            binding.secondCategory.visibility = View.GONE
        }

        if (StringUtils.isNotEmpty(timelineItem.body)) {
            binding.body.visibility = View.VISIBLE
            // BufferType.SPANNABLE makes the TextView keep a Spannable buffer, which is why the
            // cast on the next line succeeds and spans can be added after setText.
            binding.body.setText(SpannableString(timelineItem.body), TextView.BufferType.SPANNABLE)
            val bodySpannable = binding.body.text as Spannable
            // Each mention carries its own start and end offsets into the body.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at its
            // edges.
            for (mention in timelineItem.entityMentions) {
                bodySpannable.setSpan(MentionSpan2(context, level, themer, mention), mention.getStart(), mention.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Every match of HASHTAG_PATTERN becomes a HashtagSpan2 over exactly the matched
            // range, with the matched text as its tag. Mention and hashtag spans are added
            // independently of each other.
            val matcher = TextPatterns.HASHTAG_PATTERN.matcher(bodySpannable)
            while (matcher.find()) {
                val matchStart = matcher.start()
                val matchEnd = matcher.end()
                val hashtag = bodySpannable.subSequence(matchStart, matchEnd)
                bodySpannable.setSpan(HashtagSpan2(context, level, themer, hashtag.toString()),
                        matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        } else {
            binding.body.visibility = View.GONE
        }


        // The title view is removed with GONE for posts without a title, so it leaves no gap.
        if (StringUtils.isNotEmpty(timelineItem.title)) {
            binding.title.visibility = View.VISIBLE
            binding.title.text = timelineItem.title
        } else {
            binding.title.visibility = View.GONE
        }

        binding.userName.text = timelineItem.userName

        item = timelineItem

        bindItem(timelineItem)
    }

    fun showDownVote() {
        binding.downVoteButton.setImageBitmap(downVoteIcon)

    }

    /**
     * Registered on the root only when isSingle is true.
     */
    override fun onClick(v: View) {
        openComments()
    }

    /**
     * Always consumes the long-press by returning true, even when no menu is shown.
     */
    override fun onLongClick(v: View): Boolean {

        PermissionHelper.checkAccess(context, level, object : AccessCallback {
            override fun onAccessGranted() {
                // The menu is offered only when a bottom sheet was supplied and the item's type
                // equals Post.typeName().
                if (bottomSheet != null && item.type() == Post.typeName()) {
                    val speaker = item.user.id

                    // Only the author or an admin may edit or delete the post
                    if (speaker == createFeatureRepo()!!.id || createFeatureRepo()!!.isAdmin) {
                        // The listener serves both menu entries. It first closes the sheet if it
                        // is showing, then acts on the chosen entry and returns true to mark the
                        // click handled.
                        val menuSheetView = MenuSheetView(context, MenuSheetView.MenuType.LIST, "", object : MenuSheetView.OnMenuItemClickListener {
                            override fun onMenuItemClick(menuItem: MenuItem): Boolean {

                                if (bottomSheet.isSheetShowing) {
                                    bottomSheet.dismissSheet()
                                }

                                // Edit opens EditPostModalActivity with the post's toString form
                                // and its featureSelectionId.
                                if (menuItem.itemId == R.id.action_edit) {
                                    val intent = Intent(context, EditPostModalActivity::class.java)
                                    IntentBuilder(intent)
                                            .withLevel(level)
                                            .put("post", item.toString())
                                            .put("feature_id", item.featureSelectionId)
                                            .start()
                                    context.startActivity(intent)

                                } else if (menuItem.itemId == R.id.action_delete) {
                                    // Delete first asks for confirmation with a localised message
                                    // and yes and no labels; the no button does nothing beyond
                                    // closing the dialog.
                                    val builder = AlertDialog.Builder(context)
                                    builder.setMessage(textFormatter.getString("timeline.message.confirm_delete"))
                                    builder.setPositiveButton(textFormatter.getString("timeline.labels.yes"),
                                            object : DialogInterface.OnClickListener {

                                                override fun onClick(dialog: DialogInterface, which: Int) {
                                                    // On yes, PostFeature2.fetchPost is called for the
                                                    // item. Success posts an ItemTypeRecord with the
                                                    // post's string form and Post.typeName() on the
                                                    // EventBus and shows a success toast; failure shows
                                                    // an error toast.
                                                    val feature = PostFeature2(context, item.featureSelectionId, level)
                                                    feature.fetchPost(item, object : ResultCallback<Post>() {
                                                        override fun onError(errors: List<String>?) {
                                                            ToastUtils.showError(context, "Deleting Post Failed")
                                                        }

                                                        override fun onSuccess(data: Post) {
                                                            onDeleted(data)
                                                        }

                                                        fun onDeleted(data: Post) {
                                                            EventBus.getDefault().post(ItemTypeRecord(item.toString(), Post.typeName()))
                                                            ToastUtils.showSuccess(context, "Post Deleted")
                                                        }

                                                    })
                                                }
                                            })
                                    builder.setNegativeButton(textFormatter.getString("timeline.labels.no"),
                                            object : DialogInterface.OnClickListener {
                                                override fun onClick(dialog: DialogInterface,
                                                                     which: Int) {
                                                    // Do nothing
                                                }
                                            })
                                    val alert = builder.create()
                                    alert.show()
                                }
                                return true
                            }
                        })


                        // The menu is inflated before its titles are set. The edit title is a
                        // fixed English string, while the delete title comes from the Localiser.
                        menuSheetView.inflateMenu(R.menu.timeline_actions)
                        val menu = menuSheetView.menu


                        val edit = menu.findItem(R.id.action_edit)
                        val delete = menu.findItem(R.id.action_delete)


                        edit.setTitle("Edit")
                        delete.setTitle(textFormatter.getString("timeline.labels.delete"))

                        bottomSheet.showWithSheetView(menuSheetView)
                    }

                }
            }
        })

        return true
    }

    fun showUpVote() {
        binding.upVoteButton.setImageBitmap(upVoteIcon)
    }

    /**
     * Colours the footer background and lets themer style the card, with the listed text views as
     * body elements and the title separately. It then overrides the category colours: the first at
     * full text colour, the second at 60% alpha.
     */
    override fun applyTheme() {
        binding.footer.setBackgroundColor(themer.backgroundColor)
        val card = binding.card
        val elements = arrayOf(binding.userName, binding.date, binding.body, binding.commentsCount, binding.firstCategory, binding.secondCategory)
        themer.themeCard(card, ViewUtils.viewList(elements), ViewUtils.singleViewList(binding.title))
        binding.firstCategory.setTextColor(themer.textColor)
        binding.secondCategory.setTextColor(ImageUtils.Colors.withAlpha(themer.textColor, .6f))
    }

    fun showUpVoted() {
        binding.upVoteButton.setImageBitmap(upVotedIcon)
    }
}
