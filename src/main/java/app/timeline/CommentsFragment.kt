/*
 * Shows one post or other content item together with its comments, lets the user post comments
 * (with @ mentions on posts) and up or down vote the post. onCreate reads the arguments into post,
 * identity, featureId and type and picks the comments backend in feature. onViewReady and
 * applyStyles build the icons and styling, setupListeners wires the input and buttons, and
 * onContentShown binds the post and then loads its comments. Vote actions check the local vote
 * stores, call the server, replace post with the returned JSON and rebind it. Successful changes
 * are posted as ItemTypePair events on EventBus, which this fragment also receives while its view
 * exists.
 */
package app.timeline

import io.aida.plato.R

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.HashtagSpan2
import app.base.MentionSpan2
import app.adapter.BindingSpec
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Localiser
import app.comments.list.CommentsAdapter
import app.comments.list.ItemTypePair
import app.defaults.Level
import app.defaults.PermissionChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.feature2.AppError
import app.feature2.BaseInteractionFeature
import app.feature2.DownVoteFeature
import app.feature2.ListCallback
import app.feature2.GeneralRepository
import app.feature2.LikeFeature
import app.feature2.PostFeature
import app.feature2.PresentationRepository
import app.feature2.ResultCallback
import app.feature2.TimelineFeature
import app.image.AvatarLoader
import app.image.ImageLoader
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageViewHolder
import app.model.Comment
import app.model.CommentList
import app.model.ContentType
import app.model.Post
import app.model.Presentation
import app.model.Reaction
import app.model.User2
import app.model.UserItem
import app.model.UserList
import app.model.userName
import app.base.TextPatterns
import app.ui.binding.FragmentCommentsBinding
import app.ui.binding.ItemSuggestionBinding
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.StringUtils
import app.util.ToastUtils
import com.linkedin.android.spyglass.suggestions.SuggestionsResult
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver

/**
 * Acts as the spyglass mention input's token receiver, result listener and suggestions visibility
 * manager, so typing after '@' in the comment box starts a user search whose results fill
 * suggestionsList.
 */
class CommentsFragment : BaseBindingFragment<FragmentCommentsBinding>(), QueryTokenReceiver,
    SuggestionsResultListener, SuggestionsVisibilityManager {
    /**
     * Holds the item being shown; every vote success and bindPostDetails replace it, and
     * refreshPost, the vote actions and the store factories read it with !! or a cast, so it must
     * be set in onCreate before any of them run.
     */
    private var post: Post? = null
    /**
     * Created only when type names a post.
     */
    private var upVoteStore: TimelineFeature? = null
    private var type: String? = null
    /**
     * Id of the item whose comments are loaded by loadComments and posted to by onSendClicked.
     */
    private var identity: String? = null
    private var featureId: String? = null
    /**
     * Passed unchanged to each CommentsAdapter built in showComments.
     */
    private var votable = false
    /**
     * Set in onCreate, before applyStyles reads it for the send button.
     */
    private lateinit var sendIcon: Bitmap
    private var avatarPlaceholder: Bitmap? = null
    /**
     * Null until the first successful load; each load replaces it, and onEvent drops events while
     * it is null.
     */
    private var commentAdapter: CommentsAdapter? = null
    private val imageLoader = AvatarLoader()
    private var defaultUpIcon: Bitmap? = null
    private var defaultDownIcon: Bitmap? = null
    private var upVotedIcon: Bitmap? = null
    private var downVotedIcon: Bitmap? = null
    /**
     * Stays null when type matches none of the three names in onCreate, in which case the !! in
     * loadComments and onSendClicked throws.
     */
    private var feature: BaseInteractionFeature? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendIcon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_send, themer.iconColor())
        // Arguments are required; "post" must hold the post JSON, and "feature_id" must be present
        // for posts and presentations, or the !! throws.
        val args = arguments!!
        type = args.getString("type")
        // The "post" argument is JSON text; it is parsed once here and bound by refreshPost when
        // content is shown.
        post = Post(JsonParser.parseObject(args.getString("post")!!))
        identity = args.getString("identity")
        featureId = args.getString("feature_id")
        votable = args.getBoolean("votable", false)
        if (type == Post.typeName()) {
            // featureId!! throws here for a post whose arguments lack "feature_id".
            upVoteStore = TimelineFeature(requireActivity(), level, featureId!!)
        }

        // Pick the comments backend for the content type
        when (type) {
            Post.typeName() -> feature = LikeFeature(requireActivity(), level, featureId!!)
            Presentation.typeName() -> feature = PresentationRepository(requireActivity(), level, featureId!!)
            ContentType.typeName() -> feature = GeneralRepository(requireActivity(), level)
        }
    }

    override fun onViewReady() {
        // The placeholder avatar is tinted with the theme icon colour, like the four vote bitmaps
        // below.
        avatarPlaceholder = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_avatar_default, themer.iconColor())
        binding.userAvatar.setImageBitmap(avatarPlaceholder)

        // These four bitmaps are built once; the show* methods only swap the vote buttons between
        // them.
        defaultUpIcon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_upvote, themer.iconColor())
        defaultDownIcon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_down_vote_new, themer.iconColor())
        upVotedIcon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_upvote_popup, themer.iconColor())
        downVotedIcon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_down_vote_popup, themer.iconColor())

        // The comment icon uses the accent colour, while the vote icons use the icon colour.
        val icon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_chat_default, themer.accentColor())
        //Setting icons for UpVotes, DownVotes and comments
        binding.run {
            upVoteButton.setImageBitmap(defaultUpIcon)
            downVoteButton.setImageBitmap(defaultDownIcon)
            commentIcon.setImageBitmap(icon)
        }

        //Enable localisation
        localiser = Localiser(requireActivity(), level)

        // The comments list scrolls together with the page
        binding.commentsList.isNestedScrollingEnabled = false
        // Starts with no image; bindPost loads one only when the post has a first image URL.
        binding.postImage.setImageDrawable(null)
    }

    override fun onInitView() {
        revealContent()
    }

    /**
     * loadContent comes from the base fragment.
     */
    fun onRetry() {
        loadContent()
    }

    private fun showPostImage(url: String) {
        ImageLoader.load(binding.postImage, url)
    }

    /**
     * The show* methods set a vote button's bitmap and nothing else; the vote actions and
     * updateVoteIcons decide which one to call.
     */
    fun showUpVotedIcon() {
        binding.upVoteButton.setImageBitmap(upVotedIcon)
    }

    fun showDefaultUpIcon() {
        binding.upVoteButton.setImageBitmap(defaultUpIcon)
    }

    fun showDownVotedIcon() {
        binding.downVoteButton.setImageBitmap(downVotedIcon)
    }

    fun showDefaultDownIcon() {
        binding.downVoteButton.setImageBitmap(defaultDownIcon)
    }

    private fun onMentionSelected(page: Page, holder: PageViewHolder, element: PageElement) {
        // The payload must be a User2; insertMention turns the typed query into a mention span,
        // the list is hidden and focus returns to the input so typing can continue.
        binding.commentInput.insertMention(element.payload as User2)
        displaySuggestions(false)
        binding.commentInput.requestFocus()
    }

    /**
     * Spyglass asks this to decide whether suggestions are open, so it depends only on the list's
     * visibility.
     */
    override fun isDisplayingSuggestions() = binding.suggestionsList.visibility == View.VISIBLE

    override fun displaySuggestions(display: Boolean) {
        if (display) {
            binding.suggestionsList.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden list frees its layout space.
            binding.suggestionsList.visibility = View.GONE
        }
    }

    /**
     * Rendering methods
     */
    private fun bindSuggestion(holder: PageViewHolder, binding: ItemSuggestionBinding, user: Suggestible) {
        // The primary text is the name the library shows; the cast that follows expects every
        // suggestion to be a User2 so the avatar loader gets its photo URL and display name.
        binding.name.text = user.suggestiblePrimaryText
        (user as User2).let { imageLoader.loadImage(binding.avatar, it.photoUrl, it.displayName) }
    }

    private fun inflateSuggestion(viewGroup: ViewGroup, layoutInflater: LayoutInflater): ItemSuggestionBinding {
        // Not attached to the parent, because the RecyclerView attaches item views itself.
        return ItemSuggestionBinding.inflate(layoutInflater, viewGroup, false)
    }

    private fun styleSuggestion(holder: PageViewHolder, binding: ItemSuggestionBinding, i: Int) {
        themer.styleTexts(binding.root, listOf(binding.name), emptyList())
        // The divider is the accent colour at 10% alpha, so suggestion rows are separated only
        // faintly.
        binding.divider.setBackgroundColor(ImageUtils.withAlpha(themer.accentColor(), 0.1f))
    }

    override fun applyStyles() {
        themer.styleBackground(requireView())
        themer.styleHeader(binding.postHeader)

        themer.styleTexts(
            binding.postContainer,
            listOf(binding.userName, binding.postTime, binding.postText, binding.commentCount),
            listOf(binding.postTitle)
        )

        themer.styleInputs(listOf(binding.commentInput as TextView))
        // The hint is localised here; setupListeners replaces it with a login prompt for
        // logged-out users.
        binding.commentInput.hint = localiser.getString2("comment.labels.text_hint")
        binding.commentInput.setBackgroundColor(themer.inputBackgroundColor())
        binding.commentInput.setTextColor(themer.textColor())

        binding.sendButton.setImageBitmap(sendIcon)
        binding.sendButton.setBackgroundColor(themer.buttonColor())

        binding.divider.setBackgroundColor(themer.accentColor())

        // The send button starts disabled; only the text watcher in setupListeners enables it.
        disableSendButton()
    }

    override fun setupListeners() {
        // Reads the community from stored settings to find this feature's configuration.
        val community = level.createSettingsLoader(requireActivity()).getCommunity()
        // The feature with featureId must exist in the stored community; its settings alone
        // decide whether down voting is offered.
        val currentFeature = community.findFeatureById(featureId!!)!!
        // Only this feature's config decides whether down voting is shown; up voting is always
        // visible.
        if (FeedSettings(currentFeature.getConfig()).isDownvoteShown()) {
            binding.downVoteButton.visibility = View.VISIBLE
        } else {
            binding.downVoteButton.visibility = View.GONE
        }

        // Mentions are only offered on posts
        if (type == Post.typeName()) {
            // Both '@' and '#' start query tokens, but onQueryReceived searches only for '@'.
            binding.commentInput.tokenizer =
                WordTokenizer(WordTokenizerConfig.Builder().setExplicitChars("@#").build())
            binding.commentInput.setSuggestionsVisibilityManager(this)
            binding.commentInput.setQueryTokenReceiver(this)
        }

        binding.commentInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Whitespace-only text counts as blank: "  " keeps send disabled, while " hi"
                // enables it.
                if (!editable.toString().isBlank()) {
                    showSendEnabled()
                    return
                }
                disableSendButton()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.sendButton.setOnClickListener { onSendClicked(it) }
        binding.upVoteButton.setOnClickListener { onUpVoteClicked(it) }
        binding.downVoteButton.setOnClickListener { onDownVoteClicked(it) }

        // Logged-out users get a disabled input with a login hint, so no text can be typed and
        // send stays disabled.
        if (!PermissionChecker.isLoggedIn(requireActivity(), level)) {
            binding.commentInput.isEnabled = false
            binding.commentInput.hint = localiser!!.getString2("comment.message.login_to_post")
        }
    }

    override fun onContentShown() {
        // The post from the arguments is bound first; the comments arrive later through
        // loadComments' callback.
        refreshPost()
        loadComments()
    }

    /**
     * Controlling user input
     */
    private fun disableSendButton() {
        // Half alpha marks the button as inactive while it is disabled.
        binding.sendButton.alpha = 0.5f
        binding.sendButton.isEnabled = false
    }

    private fun showSendEnabled() {
        binding.sendButton.alpha = 1.0f
        binding.sendButton.isEnabled = true
    }

    /**
     * User interaction methods
     */
    private fun onSendClicked(view: View) {
        // The text is read as typed, including mention display text; the mention spans below give
        // offsets into this same text.
        val text = binding.commentInput.text.toString()
        // The text watcher already keeps send disabled for blank text; this check only warns when
        // the text is empty.
        if (!StringUtils.isEmpty(text)) {
            val mentions = JsonArrayBuilder()

            if (type == Post.typeName()) {
                // Each User2 mention span becomes a JSON entry with its span offsets in the
                // editable and the user id; a mention covering characters 3 to 7 gives start 3 and
                // end 7.
                binding.commentInput.mentionsText.mentionSpans.forEach {
                    if (it.mention is User2) {
                        val start =
                            binding.commentInput.editableText.getSpanStart(it)
                        val end = binding.commentInput.editableText.getSpanEnd(it)
                        mentions.add(
                            JsonBuilder()
                                .putInt("start", start)
                                .putInt("end", end)
                                .put("user_id", (it.mention as User2).id)
                                .build()
                        )
                    }
                }
            }

            // Disabling before the request blocks a second send while it is in flight; both
            // callbacks enable the button again.
            disableSendButton()
            // identity is the item being commented on, and the mentions array is empty for
            // non-post types.
            feature!!.postComment(identity!!, text, null, null, null, null, mentions.build(), object : ResultCallback<String>() {
                override fun onError(errors: List<AppError>?) {
                    ToastUtils.showError(activity, localiser.getString2("comment.message.error"))
                    showSendEnabled()
                }

                override fun onSuccess(data: String) {
                    // The callback can arrive after the view is gone, so the UI is only touched
                    // while attached.
                    if (isAttached()) {
                        showSendEnabled()
                        binding.commentInput.setText("")
                        ImageUtils.hideKeyboard(requireActivity(), null)

                        // Comments are reloaded from the backend; the event carries the returned
                        // data under this fragment's content type, so onEvent appends it here only
                        // if that type equals the comment type name.
                        loadComments()
                        EventBus.getDefault().post(ItemTypePair(data, type!!))
                        ToastUtils.showSuccess(activity, localiser.getString2("comment.message.success"))
                    }
                }
            })
        } else ToastUtils.showWarning(activity, localiser!!.getString2("comment.message.validation"))
    }

    private fun onUpVoteClicked(view: View) {
        // PermissionHelper.requireLogin is handed upVoteAction as the action to run behind its
        // login check.
        PermissionHelper.requireLogin(activity, level, this::upVoteAction)
    }

    /**
     * Toggles the up vote: a post missing from the local up-vote store is voted, otherwise the
     * vote is removed. Icons change before the request and the button sits at half alpha until the
     * callback.
     */
    private fun upVoteAction() {
        val userId = PermissionChecker.getUserId(requireActivity(), level)
        // The record stored locally on success and deleted when the vote is removed; it pairs the
        // current user id with the post identity.
        val userItem = UserItem(
            JsonBuilder()
                .put("user_id", userId)
                .put("item_id", post!!.identity)
                .build()
        )

        val upVoteStore = newUpVoteStore(requireActivity(), level)
        val downVoteStore = newDownVoteStore(requireActivity(), level)

        // Local state, not the server, decides the direction: findItem returning null means this
        // user has no stored up vote for the post.
        if (upVoteStore.findItem(post!!.identity) == null) {
            showUpVotedIcon()

            binding.upVoteButton.alpha = 0.5f
            upVoteStore.addUpVote(post!!, object : ResultCallback<String>() {
                override fun onError(errors: List<AppError>?) {
                    binding.upVoteButton.alpha = 1.0f
                    ToastUtils.showError(activity, "Up Vote failed")
                    showDefaultUpIcon()
                }

                override fun onSuccess(data: String) {
                    binding.upVoteButton.alpha = 1.0f
                    // The local stores are kept exclusive: storing an up vote deletes any stored
                    // down vote for the same post, and the down icon is reset to match.
                    upVoteStore.storeItem(userItem, true)
                    val reaction = downVoteStore.findItem((post as Post).identity)
                    if (reaction != null) {
                        downVoteStore.deleteItem(reaction)
                    }
                    showDefaultDownIcon()
                    //changing icon to upvoted
                    showUpVotedIcon()
                    // The server returns the updated post JSON, which replaces post so refreshPost
                    // shows the new counts.
                    post = Post(JsonParser.parseObject(data))
                    refreshPost()
                    // The event type is the post's own type, so onEvent here ignores it unless
                    // that equals the comment type name.
                    EventBus.getDefault().post(ItemTypePair(data, post!!.type()))
                }
            })

        } else {
            // Removing a vote keeps the up-voted icon until the server confirms.
            binding.upVoteButton.alpha = 0.5f
            upVoteStore.removeUpVote(post!!, object : ResultCallback<String>() {
                override fun onError(errors: List<AppError>?) {
                    binding.upVoteButton.alpha = 1.0f
                    ToastUtils.showError(activity, "Post Removing Up Vote failed")
                }

                override fun onSuccess(data: String) {
                    binding.upVoteButton.alpha = 1.0f
                    upVoteStore.deleteItem(userItem)
                    showDefaultUpIcon()
                    post = Post(JsonParser.parseObject(data))
                    refreshPost()
                    EventBus.getDefault().post(ItemTypePair(data, post!!.type()))
                }
            })
        }
    }

    private fun onDownVoteClicked(view: View) {
        // Runs downVoteAction behind the same login check as up voting.
        PermissionHelper.requireLogin(activity, level, this::downVoteAction)

    }

    /**
     * Mirrors upVoteAction for down votes, with a Reaction as the local record and DownVoteFeature
     * doing the server call.
     */
    private fun downVoteAction() {
        val userId = PermissionChecker.getUserId(requireActivity(), level)
        // Pairs the current user id with the post identity; stored on success and deleted when the
        // down vote is removed.
        val reaction = Reaction(
            JsonBuilder()
                .put("user_id", userId)
                .put("item_id", post!!.identity)
                .build()
        )

        val downVoteStore = newDownVoteStore(requireActivity(), level)
        val upVoteStore = newUpVoteStore(requireActivity(), level)

        // A post absent from the local down-vote store is down voted; otherwise the down vote is
        // taken back.
        if (downVoteStore.findItem(post!!.identity) == null) {
            showDownVotedIcon()
            binding.downVoteButton.alpha = 0.5f
            downVoteStore.downVote(post!!, object : ResultCallback<String>() {
                override fun onError(errors: List<AppError>?) {
                    binding.downVoteButton.alpha = 1.0f
                    ToastUtils.showError(activity, "Down Vote failed")
                    showDefaultDownIcon()
                }

                override fun onSuccess(data: String) {
                    binding.downVoteButton.alpha = 1.0f
                    // Storing the down vote removes any local up vote for the post, keeping the
                    // two stores exclusive.
                    downVoteStore.storeItem(reaction, true)

                    val item = upVoteStore.findItem(post!!.identity)
                    if (item != null) {
                        upVoteStore.deleteItem(item)
                    }

                    // reset the up vote icon and show the down voted icon
                    showDefaultUpIcon()
                    showDownVotedIcon()
                    // The returned JSON replaces post, and refreshPost redraws counts and icons
                    // from it.
                    post = Post(JsonParser.parseObject(data))
                    refreshPost()
                    EventBus.getDefault().post(ItemTypePair(data, post!!.type()))
                }
            })
        } else {
            // The down-voted icon stays until the server confirms the removal.
            binding.downVoteButton.alpha = 0.5f
            downVoteStore.unDownVote(post!!, object : ResultCallback<String>() {
                override fun onError(errors: List<AppError>?) {
                    binding.downVoteButton.alpha = 1.0f
                    ToastUtils.showError(activity, "Post Removing Down Vote failed")
                }

                override fun onSuccess(data: String) {
                    //switching to default icons
                    binding.downVoteButton.alpha = 1.0f
                    // Deletes by a freshly built Reaction with the same user and item ids as the
                    // stored one.
                    downVoteStore.deleteItem(reaction)
                    showDefaultDownIcon()
                    post = Post(JsonParser.parseObject(data))
                    refreshPost()
                    EventBus.getDefault().post(ItemTypePair(data, post!!.type()))
                }
            })
        }
    }

    /**
     * Hides the image and divider; bindPost shows the image again only when the post has an image
     * URL.
     */
    fun showCommentsLayout() {
        binding.run {
            postContainer.visibility = View.VISIBLE
            postImage.visibility = View.GONE
            divider.visibility = View.GONE
            postText.visibility = View.VISIBLE
            // LinkMovementMethod lets taps reach the clickable mention and hashtag spans added in
            // bindPostDetails.
            postText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun bindPostDetails(timelineItem: Post) {
        //Bind Time To View
        binding.postTime.text = localiser.formatDate(timelineItem.time)
        //Post text description
        if (StringUtils.hasText(timelineItem.text)) {
            binding.postText.visibility = View.VISIBLE
            binding.postText.text = timelineItem.text
            // BufferType.SPANNABLE makes the TextView keep a Spannable, which the cast on the next
            // line needs.
            binding.postText.setText(SpannableString(timelineItem.text), TextView.BufferType.SPANNABLE)

            val mSpannable = binding.postText.text as Spannable
            // Each entity mention supplies its own start and end offsets into the post text for
            // its MentionSpan2.
            for (mention in timelineItem.entityMentions) {

                val span = MentionSpan2(
                    requireActivity(),
                    level,
                    themer,
                    mention
                )

                // EXCLUSIVE_EXCLUSIVE keeps text at a span's edges out of the span.
                mSpannable.setSpan(span, mention.start, mention.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Hashtags are found by scanning the same text after the mentions are applied; each
            // match gets a HashtagSpan2 that carries the matched substring as written.
            val matcher = TextPatterns.HASHTAG_PATTERN.matcher(mSpannable)

            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()

                val span: CharSequence =
                    mSpannable.subSequence(start, end)

                mSpannable.setSpan(
                    HashtagSpan2(
                        requireActivity(),
                        level,
                        themer,
                        span.toString()
                    ),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }


        } else {
            binding.postText.visibility = View.GONE
        }

        //Bind Title to view if exists
        if (StringUtils.hasText(timelineItem.title)) {
            binding.postTitle.visibility = View.VISIBLE
            binding.postTitle.text = timelineItem.title
        } else {
            binding.postTitle.visibility = View.GONE
        }

        // Records the bound post in the field, then binds the image, counts and vote icons.
        binding.userName.text = timelineItem.userName
        this.post = timelineItem
        bindPost(timelineItem)
    }

    private fun showComments(e: CommentList) {
        // The header uses the list size with a fixed suffix: 3 comments give "3 comments".
        binding.commentsHeader.text = e.size.toString() + " comments"
        val layoutManager = LinearLayoutManager(activity)
        // A new adapter is built on every load, with an empty UserList; onEvent appends to
        // whichever adapter is current.
        commentAdapter = CommentsAdapter(
            requireActivity(),
            level,
            e,
            featureId!!,
            votable,
            UserList()
        )

        binding.run {
            commentsList.layoutManager = layoutManager
            // Fixed size lets the RecyclerView skip re-measuring itself when its items change.
            commentsList.setHasFixedSize(true)
            // wrapAdapter comes from the base fragment and wraps the adapter before it is
            // installed.
            commentsList.adapter = wrapAdapter(commentAdapter!!)
        }
    }

    private fun refreshPost() {
        // Resets the layout before binding, so an old image stays hidden unless the new post has
        // one.
        showCommentsLayout()
        bindPostDetails(post!!)
    }

    // Empty text for zero comments
    private fun commentCountText(count: Int?): String {
        // For example, 0 gives "" and 5 gives "5", so no count is shown when a post has no
        // comments.
        return if (count == 0) "" else count.toString()
    }

    /**
     * Hides the list and spins the progress wheel until the backend answers; on error the loader
     * hides but the list stays hidden.
     */
    private fun loadComments() {
        binding.run {
            commentsList.visibility = View.GONE
            loadingView.visibility = View.VISIBLE
            progressWheel.spin()
        }

        feature!!.loadItem(identity!!, object : ResultCallback<CommentList>() {
            override fun onError(errors: List<AppError>?) {
                if (isAttached()) {
                    binding.loadingView.visibility = View.GONE
                    ToastUtils.showError(activity, "Loading comments failed")
                }
            }

            override fun onSuccess(data: CommentList) {
                if (isAttached()) {
                    binding.run {
                        commentsList.visibility = View.VISIBLE
                        loadingView.visibility = View.GONE
                    }
                    showComments(data)
                }
            }
        })
    }

    /**
     * Both stores are keyed by the current post's featureSelectionId, so they are built fresh for
     * whichever post is bound.
     */
    private fun newDownVoteStore(context: Context, level: Level): DownVoteFeature {
        return DownVoteFeature(context, level, (post as Post).featureSelectionId)
    }

    private fun newUpVoteStore(context: Context, level: Level): PostFeature {
        return PostFeature(context, level, (post as Post).featureSelectionId)
    }

    override fun inflateBinding(inflater: LayoutInflater): FragmentCommentsBinding {
        return FragmentCommentsBinding.inflate(inflater)
    }

    /**
     * Icons reflect only the local vote stores, so a vote made elsewhere shows once those stores
     * contain it.
     */
    private fun updateVoteIcons(post: Post) {
        if (newUpVoteStore(requireActivity(), level).findItem(post.identity) != null) {
            showUpVotedIcon()
        } else {
            showDefaultUpIcon()
        }

        if (newDownVoteStore(requireActivity(), level).findItem(post.identity) != null) {
            showDownVotedIcon()
        } else {
            showDefaultDownIcon()
        }
    }

    private fun bindPost(post: Post) {
        // The image is shown only when the first image URL has text; showCommentsLayout hid it
        // beforehand.
        if (StringUtils.hasText(post.getFirstImageUrl())) {
            binding.postImage.visibility = View.VISIBLE
            showPostImage(post.getFirstImageUrl()!!)
        }

        val cc = commentCountText(post.commentCount)

        // Screen readers hear the count with a label: 5 gives "5 Comments", while zero leaves the
        // description empty.
        binding.commentCount.setText(cc)
        if (StringUtils.hasText(cc)) {
            binding.commentCount.contentDescription = cc + " Comments"
        } else {
            binding.commentCount.contentDescription = ""
        }

        // The net vote count can be negative; -2 is shown as "-2" and described as "-2 Up Votes".
        val votes = java.lang.String.valueOf(post.netVotes)

        binding.voteCount.setText(votes)
        if (StringUtils.hasText(votes)) {
            binding.voteCount.contentDescription = votes + " Up Votes"
        } else binding.voteCount.contentDescription = ""

        // Vote icons are set from the local stores only for a logged-in user; otherwise they keep
        // their current bitmaps.
        PermissionHelper.ifLoggedIn(activity, level) { updateVoteIcons(post) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Register to receive message events
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Runs on the main thread; only events whose type equals the comment type name are parsed and
     * appended, and all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        var comment: Comment? = null
        if (event.type == Comment.typeName()) comment = Comment(JsonParser.parseObject(event.item))
        if (commentAdapter != null && comment != null) {
            commentAdapter!!.addComment(comment)
        }
    }

    /**
     * Returns the bucket names at once while the user search answers later through
     * onReceiveSuggestionsResult; a '#' query returns "unknown" and starts no search, so no
     * suggestions appear for it.
     */
    override fun onQueryReceived(queryToken: QueryToken): MutableList<String> {

        if (queryToken.explicitChar == '@') {
            val r = mutableListOf("users")

            userService.searchUsers(queryToken.tokenString, object : ListCallback<UserList>() {
                // Search errors are ignored, so the suggestions list keeps its current state.
                override fun onError(total: Int, errors: List<String>?) {
                }

                override fun onSuccess(total: Int, data: UserList) {
                    SuggestionsResult(queryToken, data).let { suggestionsResult ->
                        onReceiveSuggestionsResult(suggestionsResult, "users")
                    }
                }
            })
            return r
        } else {
            return mutableListOf("unknown")
        }
    }

    override fun onReceiveSuggestionsResult(result: SuggestionsResult, bucket: String) {
        val suggestions = result.suggestions
        // The same 0 is given to ItemList.of here and to the BindingSpec below.
        val factory = ItemList.of(suggestions, 0)

        // A reversed vertical layout fills the list from its bottom edge upward.
        binding.suggestionsList.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, true)
        // The adapter is rebuilt on each result, so old suggestions are dropped rather than
        // merged.
        val adapterBuilder = AdapterBuilder.Builder(this).items(factory)
        adapterBuilder.addSpec(
            BindingSpec(
                requireActivity(),
                0,
                this::inflateSuggestion,
                this::styleSuggestion,
                this::onMentionSelected,
                this::bindSuggestion
            )
        )
            .into(binding.suggestionsList)

        // An empty result hides the list, and any result with items shows it.
        displaySuggestions(suggestions.size > 0)

    }

}
