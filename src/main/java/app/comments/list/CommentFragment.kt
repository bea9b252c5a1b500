/*
 * Shows the comments on one item and lets the user post a new one, with an optional GIF and
 * @-mentions. onCreate reads the fragment arguments and picks the comment service, the item and
 * its like settings according to "type". onContentShown binds a preview of the item and calls
 * loadLikers, which fetches the comments into the list through showComments. Sending goes through
 * onSendClick to postComment; on success it reloads the list and posts an ItemTypeRecord on
 * EventHub, which onEvent receives while the view exists. The GIF fields are set by the picker and
 * cleared by resetInput, and @-queries go from the tokenizer through onQueryReceived and a user
 * search to onReceiveSuggestionsResult.
 */
package app.comments.list

import io.aida.plato.R

import android.graphics.Bitmap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.RenditionType
import com.google.android.material.snackbar.Snackbar
import com.linkedin.android.spyglass.suggestions.SuggestionsResult
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import app.base.TimelineItemHolder
import app.chat.ui.BaseBindingFragment
import app.defaults.PermissionChecker
import app.feature2.AnalyticsReporter
import app.feature2.BaseInteractionFeature
import app.feature2.GalleryItemRepository
import app.feature2.GeneralRepository
import app.feature2.LikeFeature
import app.feature2.ListCallback
import app.feature2.PresentationRepository
import app.feature2.ResultCallback
import app.model.Comment
import app.model.CommentList
import app.model.ContentType
import app.model.DatedItem
import app.model.GalleryItem
import app.model.Interaction
import app.model.Likable
import app.model.Post
import app.model.Presentation
import app.model.User2
import app.model.UserList
import app.timeline2.LikesState
import app.ui.binding.CommentBinding
import app.ui.binding.ItemSuggestionBinding
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.image.AvatarLoader
import app.adapter.BindingSpec
import app.bus.EventHub
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings
import com.giphy.sdk.ui.utils.aspectRatio
import com.giphy.sdk.ui.views.GiphyDialogFragment
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser
import app.util.ImageUtils
import app.util.StringUtils
import app.util.ToastUtils

/**
 * Implements the mention-input callbacks, so the comment edit text asks this fragment for
 * suggestions and whether their list is showing.
 */
class CommentFragment : BaseBindingFragment<CommentBinding>(), QueryTokenReceiver, SuggestionsResultListener, SuggestionsVisibilityManager {
    /**
     * Set in onCreate only when "type" is one of the four handled type names; for any other type
     * it stays uninitialised, and loadLikers or onSendClick would throw.
     */
    private lateinit var likableService: BaseInteractionFeature

    /**
     * Null until the first successful load, and replaced on every call to showComments.
     */
    private var adapter: CommentsAdapter? = null
    private lateinit var type: String
    private var featureId: String? = null
    private lateinit var identity: String
    private var votable: Boolean = false
    /**
     * Created in onContentShown only when item is non-null, so it stays null for Presentation and
     * GalleryItem and whenever no "item" JSON was passed.
     */
    private var mentionsPresenter: TimelineItemHolder? = null
    /**
     * Parsed from the "item" argument, and only for Post and ContentType.
     */
    private var item: DatedItem? = null
    /**
     * Null unless the feature config was loaded in onCreate; callers fall back to false or leave
     * the layout's defaults.
     */
    private var likesState: LikesState? = null

    private lateinit var sendIcon: Bitmap
    private lateinit var gifIcon: Bitmap
    private lateinit var closeIcon: Bitmap
    /**
     * mediaId, gifUrl, gifWidth and gifMaxWidth are set together when a GIF is picked and cleared
     * together in resetInput; a non-blank mediaId alone counts as content for enabling send.
     */
    private var mediaId: String? = null
    private var gifUrl: String? = null
    private var gifWidth: Int? = null
    private var gifMaxWidth: Int? = null
    private val avatarLoader = AvatarLoader()

    override fun onInitView() {
        revealContent()
    }

    override fun inflateBinding(inflater: LayoutInflater): CommentBinding {
        return CommentBinding.inflate(inflater)
    }

    /**
     * Stops any video playing in the item preview before the base class handles leaving the page.
     */
    override fun onPageLeave() {
        mentionsPresenter?.stopVideo()
        super.onPageLeave()
    }

    override fun onContentShown() {
        if(item != null) {
            // The likes and comments flags default to false when likesState is null, so the
            // preview then shows neither.
            mentionsPresenter = TimelineItemHolder(binding.adaptive, level, requireActivity(), themer, false, false, false, likesState?.likesEnabled() ?: false, likesState?.commentsEnabled() ?: false, true, binding.bottomSheet, featureId, ArrayList())
            mentionsPresenter!!.resetViews()
            // The no-argument Handler uses the current thread's looper; binding waits one second
            // after resetViews, and the runnable reads item when it runs.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    mentionsPresenter!!.bind(0, item!!)
                }
            }, 1000)

            // Records a "Comment" interaction with the user id and feature id, using an empty id
            // when the item has none.
            val reporter = AnalyticsReporter(requireActivity(), level)
            val info = PermissionChecker.getUserId(requireActivity(), level)
            reporter.recordItem(Interaction.create("Comment", info, featureId, item!!.getId().orEmpty()))
        }else{
            binding.adaptive.getRoot().visibility = View.GONE
        }
        // Runs in both branches, so the comments load whether or not a preview is shown.
        loadLikers()
    }

    private fun disableSend() {
        binding.sendButton.setAlpha(0.5f)
        binding.sendButton.setEnabled(false)
    }

    private fun disableGif() {
        binding.gifButton.setEnabled(false)
        binding.gifButton.setAlpha(0.5f)
    }

    private fun enableSend() {
        binding.sendButton.setAlpha(1f)
        binding.sendButton.isEnabled = true
    }

    private fun enableGif() {
        binding.gifButton.isEnabled = true
        binding.gifButton.setAlpha(1f)
    }

    /**
     * Hides the list and the GIF preview and shows the spinner, then loads the comments for
     * identity. On failure nothing changes, so the loading view stays visible.
     */
    private fun loadLikers() {
        binding.commentsList.visibility = View.GONE
        binding.gifPreview.visibility = View.GONE
        binding.loadingView.setVisibility(View.VISIBLE)
        binding.loadingIndicator.spin()
        likableService.loadItem(identity, object: ResultCallback<CommentList>() {
            override fun onSuccess(comments: CommentList) {
                    handleSuccess(comments)
            }


            private fun handleSuccess(comments: CommentList) {
                // The callback can arrive after the fragment is detached; the check keeps it from
                // touching views that are gone.
                if (this@CommentFragment.isAttached) {
                    binding.commentsList.visibility = View.VISIBLE
                    binding.loadingView.setVisibility(View.GONE)
                    showComments(comments)
                }
            }

            override fun onFailure(errors: List<*>?) {
            }
        })
    }

    /**
     * For 0 it returns an empty string, so the view shows a blank instead of "0"; for 3 it returns
     * "3".
     */
    private fun countText(integer: Int?): String {
        return if (integer == null || integer != 0) integer.toString() else ""
    }

    /**
     * Builds the likers line from the first two top likers, each cast to User2. With one liker A
     * it gives "A " plus the "one" label. With likers A and B and a like count of 2 it gives "A &
     * B " plus the "two" label. With A and B and a like count of 5 it gives "A, B & 3 " plus the
     * "more" label, where 3 is 5 minus 2.
     */
    private fun likersSummary(q: Likable): String {
        if (q.getTopLikers().size == 0) {
            return ""
        } else if (q.getTopLikers().size == 1) {
            return (q.getTopLikers().get(0) as User2).displayName + " " + localiser.translate("like_likers.labels.one")
        } else if (q.getTopLikers().size == 2 && q.getLikeCount() == 2) {
            return (q.getTopLikers().get(0) as User2).displayName + " & " + (q.getTopLikers().get(1) as User2).displayName + " " + localiser.translate("like_likers.labels.two")
        } else {
            val i: Int = q.getLikeCount() - 2
            return (q.getTopLikers().get(0) as User2).displayName + ", " + (q.getTopLikers().get(1) as User2).displayName + " & " + i + " " + localiser.translate("like_likers.labels.more")
        }
    }

    /**
     * Drops any chosen GIF and re-enables the GIF button. Send is disabled only when the text is
     * blank, so typed text keeps it usable.
     */
    private fun resetInput() {
        mediaId = null
        gifUrl = null
        gifMaxWidth = null
        gifWidth = null
        binding.gifView.setVisibility(View.GONE)
        binding.gifPreview.setVisibility(View.GONE)
        binding.closeGifButton.setVisibility(View.GONE)
        enableGif()
        if(binding.commentEdit.getText().toString().isBlank()){
            disableSend()
        }
    }

    /**
     * Builds a fresh adapter each time and sets the header to the list size plus the translated
     * label, for example "4 " followed by the label.
     */
    private fun showComments(comments: CommentList) {
        val activity = getActivity()
        val manager = LinearLayoutManager(activity)
        binding.commentsCount.setText(comments.size.toString() + " " + localiser.translate("comments.action"))
        adapter = CommentsAdapter(requireActivity(), level, comments, featureId, votable, UserList())
        binding.commentsList.setLayoutManager(manager)
        // The list is wrapped by the base class's wrapAdapter before it is attached.
        binding.commentsList.setHasFixedSize(true)
        binding.commentsList.setAdapter(wrapAdapter(adapter!!))
    }

    /**
     * Applies theme colours to the screen, the inputs and the tinted icons made in onCreate.
     */
    override fun setupViews() {
        themer.styleScreen(binding.container, emptyList(), emptyList())
        themer.styleScreen(requireView(), listOf(binding.commentsCount), emptyList())
        themer.styleInputContainer(binding.editContainer)
        themer.styleInputContainer(binding.textContainer)
        themer.styleInputs(listOf(binding.commentEdit as TextView))
        binding.commentEdit.setHintTextColor(themer.secondaryColor())
        binding.commentEdit.setHint(localiser.translate("comment.labels.text_hint"))
        binding.commentEdit.setBackgroundColor(themer.inputBackgroundColor())

        binding.sendButton.setImageBitmap(sendIcon)
        binding.gifButton.setImageBitmap(gifIcon)
        binding.closeGifButton.setImageBitmap(closeIcon)

        binding.sendButton.setBackgroundColor(themer.accentColor())
        binding.gifView.setBackgroundColor(themer.accentColor())
        binding.inputCard.setCardBackgroundColor(themer.surfaceColor())

        // Send starts disabled; the text watcher and the GIF picker are what enable it.
        disableSend()

        // The GIF button's visibility changes only when likesState exists; otherwise the layout's
        // default is kept.
        if(likesState != null){
            if(likesState!!.gifsEnabled()){
                binding.gifButton.setVisibility(View.VISIBLE)
            }else{
                binding.gifButton.setVisibility(View.GONE)
            }
        }
    }

    /**
     * The icons are tinted here, before setupViews uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = requireArguments()
        sendIcon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_send_white_24dp, themer.surfaceColor())
        gifIcon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_gif_white_24dp, themer.surfaceColor())
        closeIcon = ImageUtils.tintedBitmap(requireActivity(), R.drawable.baseline_cancel_black_24dp, themer.iconColor())
        // "type" and "identity" are required; a missing one throws here.
        type = bundle.getString("type")!!
        val itemJson = bundle.getString("item")
        identity = bundle.getString("identity")!!
        featureId = bundle.getString("feature_id")
        votable = bundle.getBoolean("votable", false)
        if(type == Post.typeName()) {
            // Post, Presentation and GalleryItem need "feature_id"; the !! throws if it is absent.
            likableService = LikeFeature(requireActivity(), level, featureId!!)
            if(itemJson != null) {
                val json = JsonParser.parse(itemJson)
                item = Post(json)
                val community = level.createSettingsLoader(requireActivity()).community();
                val feature = community.findFeatureById(featureId!!)
                likesState = LikesState(feature?.config)
            }
        }else if(type == ContentType.typeName()) {
            likableService = GeneralRepository(requireActivity(), level)
            if(itemJson != null) {
                val json = JsonParser.parse(itemJson)
                item = ContentType(json)
                // For ContentType the feature id is optional, and likesState is only built when it
                // is present.
                if(featureId != null) {
                    val community = level.createSettingsLoader(requireActivity()).community();
                    val feature = community.findFeatureById(featureId!!)
                    likesState = LikesState(feature?.config)
                }
            }
        }else if(type == Presentation.typeName()) {
            likableService = PresentationRepository(requireActivity(), level, featureId!!)
        }else if(type == GalleryItem.name) {
            likableService = GalleryItemRepository(requireActivity(), level, featureId!!)
        }
    }

    /**
     * Registering with the view and unregistering in onDestroyView means onEvent only runs while
     * the binding it touches exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventHub.instance().register(this)
    }

    override fun onDestroyView() {
        EventHub.instance().unregister(this)
        super.onDestroyView()
    }

    /**
     * This receives the ItemTypeRecord posted after a successful comment. A Comment is added to the
     * current adapter only when the event carries the Comment type name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: ItemTypeRecord) {
    val comment: Comment? = if(e.type == Comment.typeName()) Comment(JsonParser.parse(e.item)) else null
    if(adapter != null && comment != null) {
        adapter!!.addComment(comment)
    }
    // The payload is parsed as the fragment's own type, so for Presentation and GalleryItem
    // likable stays null and the preview counts are not updated.
    var likable: Likable? = if(type == Post.typeName()) Post(JsonParser.parse(e.item)) else null
    if(type == ContentType.typeName()) {
        likable = ContentType(JsonParser.parse(e.item))
    }
    // Needs the preview holder, which exists only when an item was passed.
    if(likable != null && mentionsPresenter != null) {
        // The count view gets the like count, the title gets the comment count, and the caption
        // gets the likers line.
        mentionsPresenter!!.binding.count.setText(countText(likable.getLikeCount()))
        mentionsPresenter!!.binding.title.setText(countText(likable.getCommentCount()))
        mentionsPresenter!!.binding.caption.setText(likersSummary(likable))
    }
}

    /**
     * The tokenizer is set first, then the input listeners. The GIF views start hidden until a GIF
     * is chosen.
     */
    override fun setupListeners() {
        setupTokenizer()
        binding.gifView.setVisibility(View.GONE)
        binding.closeGifButton.setVisibility(View.GONE)
        binding.commentEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // sending stays disabled only while there is neither text nor a gif
                if(s.toString().isBlank()){
                    if(mediaId.isNullOrBlank()) {
                        disableSend()
                        return
                    }
                }
                enableSend()
            }
        })

        binding.gifButton.setOnClickListener(View.OnClickListener { view -> onGifClick(view) })
        binding.closeGifButton.setOnClickListener(View.OnClickListener { view -> onCloseClick(view) })
        binding.sendButton.setOnClickListener(View.OnClickListener { view -> onSendClick(view) })

        // Logged-out users get a disabled input whose hint is replaced by the login prompt.
        if(!PermissionChecker.isLoggedIn(requireActivity(), level)) {
            binding.commentEdit.setEnabled(false)
            binding.commentEdit.setHint(localiser.translate("comment.message.login_to_post"))
        }

        // Opens the keyboard on the comment field right away.
        ImageUtils.showKeyboard(requireActivity(), binding.commentEdit)
    }

    /**
     * Mentions are wired only for Post and ContentType; other types keep a plain input.
     */
    private fun setupTokenizer() {
        if (type != Post.typeName() && type != ContentType.typeName()) {
            return
        }
        // Both '@' and '#' start a query token, but onQueryReceived searches only for '@'.
        val tokenizer = WordTokenizer(WordTokenizerConfig.Builder()
            .setExplicitChars("@#")
            .build())
        binding.commentEdit.setTokenizer(tokenizer)
        binding.commentEdit.setSuggestionsVisibilityManager(this)
        binding.commentEdit.setQueryTokenReceiver(this)
    }

    private fun onSendClick(view: View) {
        val message = binding.commentEdit.getText().toString()
        // A comment needs text or a GIF; with neither, a toast is shown and nothing is sent.
        if(StringUtils.isEmpty(message) && StringUtils.isEmpty(mediaId)) {
            ToastUtils.show(getActivity(), localiser.translate("comment.message.validation"))
            return
        }
        val array = JsonArrayBuilder()
        if(type == Post.typeName() || type == ContentType.typeName()) {
            // Each span whose mention is a User2 becomes an object with the span's start and end
            // offsets in the editable text and the user's id. For other types, or when there are
            // no mentions, the array stays empty.
            val spans = binding.commentEdit.getMentionsText().getMentionSpans()
            for(span in spans) {
                if (span.getMention() is User2) {
                    val start: Int = binding.commentEdit.getEditableText().getSpanStart(span)
                    val end: Int = binding.commentEdit.getEditableText().getSpanEnd(span)
                    val mention = JsonBuilder().putInt("start", start).putInt("end", end).putString("user_id", (span.getMention() as User2).id).build()
                    array.add(mention)
                }
            }
        }
        // Disabled until the callback answers, so repeated taps cannot post twice.
        disableSend()
        likableService.postComment(identity, message, mediaId, gifWidth, gifMaxWidth, gifUrl, array.build(),  object: ResultCallback<String>() {
            override fun onSuccess(id: String) {
                handleSuccess(id)
            }

            private fun handleSuccess(id: String) {
                if (isAttached) {
                    enableSend()
                    enableGif()
                    // Clearing the text fires the watcher while mediaId is still set, which leaves
                    // send enabled; resetInput then clears the GIF and, with the text now blank,
                    // disables send.
                    binding.commentEdit.setText("")
                    resetInput()
                    loadLikers()
                    val bus = EventHub.instance()
                    // Posts the new id with the fragment's type, which this and other subscribers
                    // receive through onEvent.
                    bus.post(ItemTypeRecord(id, type))
                    Snackbar.make(requireView(), localiser.translate("comment.message.success"), Snackbar.LENGTH_LONG).show()
                    ImageUtils.hideKeyboard(requireActivity(), requireView())
                }
            }

            // Only the buttons are re-enabled; the text and the chosen GIF are kept so the user
            // can send again.
            override fun onFailure(errors: List<*>?) {
                    if (isAttached) {
                        enableSend()
                        enableGif()
                        val view = getView()
                        if(view != null) {
                            Snackbar.make(view, localiser.translate("comment.message.error"), Snackbar.LENGTH_LONG).show()
                        }
                    }
            }
        })
    }

    private fun onCloseClick(view: View) {
        resetInput()
    }

    private fun onGifClick(view: View) {
        openGifPicker()
    }

    private fun openGifPicker() {
        val settings = GPHSettings()
        // Lets the picker offer recents, GIFs, stickers, text and emoji.
        settings.mediaTypeConfig = arrayOf(GPHContentType.recents, GPHContentType.gif, GPHContentType.sticker, GPHContentType.text, GPHContentType.emoji)

        val dialog = GiphyDialogFragment.newInstance(settings)
        dialog.show(childFragmentManager, "giphy_dialog")

        dialog.gifSelectionListener = object : GiphyDialogFragment.GifSelectionListener {
            override fun onGifSelected(media: Media, term: String?, selectedContentType: GPHContentType) {
                mediaId = media.id
                gifUrl = media.images.original?.gifUrl
                binding.gifView.setMedia(media, RenditionType.original)
                binding.gifPreview.setVisibility(View.VISIBLE)
                binding.gifView.setVisibility(View.VISIBLE)
                binding.closeGifButton.setVisibility(View.VISIBLE)
                // the gif width is derived from a fixed maximum and the media's aspect ratio
                gifMaxWidth = 1000
                // For an aspect ratio of 1.5 this gives 1.5 × 1000 = 1500; toInt drops any
                // fraction.
                gifWidth = (media.aspectRatio * gifMaxWidth!!).toInt()
                // Only one GIF per comment: the button stays disabled until the close button or
                // resetInput re-enables it.
                disableGif()
                enableSend()
            }

            override fun onDismissed(selectedContentType: GPHContentType) {
            }
        }
    }

    /**
     * Builds a new adapter for every result and ignores bucket. A tapped row inserts that user as
     * a mention, hides the list and returns focus to the input.
     */
    override fun onReceiveSuggestionsResult(result: SuggestionsResult, bucket: String) {
        val suggestions = result.getSuggestions()
        val itemList = ItemList.of(suggestions, 0)
        binding.suggestionsList.setLayoutManager(LinearLayoutManager(requireActivity()))
        val builder = AdapterBuilder.Builder(this).items(itemList)
        builder.addSpec(BindingSpec(requireActivity(), 0, { parent: ViewGroup, inflater: LayoutInflater ->
            ItemSuggestionBinding.inflate(inflater, parent, false)
        }, { holder: PageElementAdapter.PageViewHolder, binding: ItemSuggestionBinding, position: Int ->
            val view: View = holder.itemView
            themer.styleRow(view, listOf(binding.nameText), emptyList())
            // The row divider is the secondary colour at 10% alpha.
            binding.divider.setBackgroundColor(ImageUtils.withAlpha(themer.secondaryColor(), 0.1f))
        }, { page: Page, holder: PageElementAdapter.PageViewHolder, element: PageElement ->
            binding.commentEdit.insertMention(element.getPayload()!! as User2)
            displaySuggestions(false)
            binding.commentEdit.requestFocus()
        }, { holder: PageElementAdapter.PageViewHolder, binding: ItemSuggestionBinding, user: Suggestible ->
            binding.nameText.setText(user.getSuggestiblePrimaryText())
            // Each suggestion is cast to User2 so its photo and display name can be loaded into
            // the avatar.
            avatarLoader.load(binding.avatar, (user as User2).photoUrl, user.displayName)
        })).into(binding.suggestionsList)
        // The list is shown only when there is at least one suggestion.
        displaySuggestions(suggestions.size > 0)
    }

    /**
     * For '@' it starts a user search and returns the "users" bucket at once; results arrive later
     * through onReceiveSuggestionsResult. Any other token returns "unknown" without a search, and
     * search failures leave the list as it was.
     */
    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        if (queryToken.getExplicitChar() == '@') {
            val buckets: List<String> = mutableListOf("users")
            userService.searchUsers(queryToken.getTokenString(), object :  ListCallback<UserList>() {

                override fun onSuccess(page: Int, users: UserList) {
                    handleResults(page, users)
                }

                override fun onFailure(page: Int, errors: List<*>?) {
                }

                private fun handleResults(page: Int, users: UserList) {
                    val result = SuggestionsResult(queryToken, users)
                    onReceiveSuggestionsResult(result, "users")
                }
            })
            return buckets
        }
        return mutableListOf("unknown")
    }

    /**
     * Visibility of the suggestions list is the only state; isDisplayingSuggestions reads it back.
     */
    override fun displaySuggestions(display: Boolean) {
        if (display) {
            binding.suggestionsList.setVisibility(View.VISIBLE)
        } else {
            binding.suggestionsList.setVisibility(View.GONE)
        }
    }

    override fun isDisplayingSuggestions(): Boolean {
        return binding.suggestionsList.getVisibility() == View.VISIBLE
    }
}
