/*
 * Builds a post composer: the user writes text with @mention and #hashtag suggestions, attaches
 * images, videos, GIFs or AI-drafted text, and may pick a title, category and sub-category before
 * posting. onCreate reads the arguments and builds the pickers, loaders and tinted icons that
 * later steps depend on. Every lateinit field must be set there before any view callback runs.
 * refreshFormState decides which buttons, fields and spinners show, and can open a picker straight
 * away. Picker and GIF callbacks append to the shared assets list, and updateAssetList caps it and
 * redraws it. The post button uploads image and video files first, then validates and creates the
 * post, while EventBus progress events drive the progress bar.
 */
package app.comments.list

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import io.aida.plato.R
import app.adapter.BindingSpec
import app.image.AvatarLoader
import app.chat.ui.BaseBindingFragment
import app.config.TimelineConfig
import app.util.PermissionHelper
import app.feature2.PostFeature2
import app.feature2.ForumRepository
import app.feature2.ListCallback
import app.feature2.ResultCallback
import app.feature2.TimelineFeature
import app.feature2.UserService
import app.form.PhotoPicker
import app.form.ProgressEvent
import app.form.Uploader
import app.form.VideoPicker
import app.form.VideoWithThumbnail
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.model.CategoryList2
import app.model.Feature
import app.model.Organisation
import app.model.Post
import app.model.Tag
import app.model.TagList
import app.model.User2
import app.model.UserList
import app.timeline.FeedSettings
import app.ui.binding.CategoryList as CategoryListBinding
import app.ui.binding.ItemSuggestionBinding
import app.ui.binding.TitleBinding
import utils.BundleUtils
import app.util.ImageUtils
import app.util.ToastUtils
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings
import com.giphy.sdk.ui.utils.aspectRatio
import com.giphy.sdk.ui.views.GiphyDialogFragment
import com.linkedin.android.spyglass.suggestions.SuggestionsResult
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

/**
 * Acts as its own Spyglass token receiver, suggestion listener and visibility manager, and as the
 * Giphy selection listener. refreshFormState hands this instance to the message editor, and
 * openGiphyDialog hands it to the dialog.
 */
class CreatePostFragment : BaseBindingFragment<CategoryListBinding>(), QueryTokenReceiver, SuggestionsResultListener, GiphyDialogFragment.GifSelectionListener, SuggestionsVisibilityManager {

    /**
     * Used only by submitPost, to send the finished post.
     */
    private lateinit var postRepository: PostFeature2
    private lateinit var feature: Feature
    private lateinit var timelineConfig: TimelineConfig
    /**
     * Read only for Forum features, to decide whether the image button shows.
     */
    private lateinit var forumConfig: FeedSettings
    private lateinit var featureId: String
    /**
     * categoryId and subCategoryId start from the arguments. The spinner callbacks or the defaults
     * in refreshFormState may replace them. submitPost then checks them and sends them to
     * createPost.
     */
    private var categoryId: String? = null
    private var subCategoryId: String? = null
    /**
     * Controls the title field, the category spinners, the choice of tokenizer and extra
     * validation in submitPost.
     */
    private var showTitle: Boolean = false
    /**
     * Its getRepositoryData result is cast to CategoryList2 and only its first element is read,
     * both here and in submitPost.
     */
    private var categoryLoader: ForumRepository? = null


    /**
     * These bitmaps are built in onCreate with the theme accent colour. They must exist before
     * setupViews assigns them to the buttons, or the lateinit access throws.
     */
    private lateinit var cameraImage: Bitmap
    private lateinit var videoImage: Bitmap
    private lateinit var aiImage: Bitmap
    private lateinit var gifImage: Bitmap
    private lateinit var textImage: Bitmap
    /**
     * Kept so that a second tap on the AI button dismisses the old dialog before a new one opens.
     */
    private var draftDialog: DraftPostFragment? = null
    private lateinit var imagePickerHelper: PhotoPicker
    private lateinit var videoPickerHelper: VideoPicker
    private lateinit var fileUploadHelper: Uploader
    private lateinit var organisation: Organisation
    private lateinit var assetAdapter: SelectedAssetsAdapter
    /**
     * If this is null, a '#' query still returns its bucket name, but no suggestions ever arrive.
     */
    private var hashtagSearcher: TimelineFeature? = null
    /**
     * Stays 1 unless the feature is a Timeline. It must be final before onCreate builds the
     * PhotoPicker, which receives it as a limit. updateAssetList also enforces it.
     */
    private var maxAssets: Int = 1
    /**
     * Pending attachments shared by all sources. The photo, video and GIF callbacks append to it,
     * and removeAsset deletes from it. It is a var because updateAssetList may replace it with a
     * truncated view.
     */
    private var assets: MutableList<PendingPostAsset> = mutableListOf()
    private val avatarLoader = AvatarLoader()
    /**
     * Written into the message with a trailing space, so typing carries on after it.
     */
    private var prefill: String = ""
    /**
     * Picks which picker, if any, refreshFormState opens on its own.
     */
    private var mode: PostType = PostType.PLAIN_TEXT
    /**
     * A getter, so the current localiser is read on every access rather than once.
     */
    private val stringsOf get() = localiser

    override fun inflateBinding(inflater: LayoutInflater): CategoryListBinding {
        return CategoryListBinding.inflate(inflater)
    }

    /**
     * Fills in the form state before the content is revealed, so hidden buttons never flash into
     * view.
     */
    override fun onInitView() { refreshFormState(); revealContent() }

    override fun setupViews() {
        // Apply themes
        themer.applyBackground(binding.container)
        themer.styleSection(binding.categorySelectContainer, emptyList(), emptyList())
        themer.styleSection(binding.subCategorySelectContainer, emptyList(), emptyList())
        themer.styleButtons(listOf(binding.postButton))
        themer.styleSection(binding.bottomContainer, emptyList(), emptyList())

        // Set hints and labels
        binding.titleText.hint = stringsOf.getString("post.labels.title_hint")
        binding.messageText.hint = stringsOf.getString("post.labels.text_hint")
        binding.postButton.text = stringsOf.getString("post.labels.post")
        binding.postButton.isEnabled = true

        // Set theme colors
        binding.categorySpinner.setTextColor(themer.accentColor())
        binding.subCategorySpinner.setTextColor(themer.accentColor())
        themer.styleInputs(themer.inputStyle(), listOf(binding.messageText))
        binding.messageText.setTextColor(themer.textColor())

        // Set progress bar tint
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_pressed)
        )

        val colors = intArrayOf(
            themer.accentColor(),
            themer.accentColor(),
            themer.accentColor(),
            themer.accentColor()
        )

        val myList = ColorStateList(states, colors)
        binding.uploadProgress.setSupportProgressTintList(myList)
        // Set initial images
        binding.imageButton.setImageBitmap(cameraImage)
        binding.videoButton.setImageBitmap(videoImage)
        binding.aiButton.setImageBitmap(aiImage)
        binding.gifButton.setImageBitmap(gifImage)
        // Show keyboard
        Handler(Looper.getMainLooper()).postDelayed({
            focusMessageAndShowKeyboard()
        }, 1000)
    }

    override fun loadContent() {
        // The form's views exist only once showContent has rendered them.
        if (hasBinding()) refreshFormState() else showContent()
    }

    /**
     * The height is fixed at 1000 and the width follows from the aspect ratio: a ratio of 1.5
     * gives 1500 by 1000. A GIF asset has no local Uri, only the Giphy id and Media.
     * gatherPostAndUpload therefore leaves it out of the file upload and passes it straight to
     * createPost.
     */
    override fun onGifSelected(media: Media, searchTag: String?, selectedContentType: GPHContentType) {
        val width = (media.aspectRatio * 1000).toInt()
        assets.add(PendingPostAsset(null, width, 1000, null, media.id, media, AssetType.GIF))
        updateAssetList()
    }

    /**
     * Nothing to clean up on dismissal; selections arrive through onGifSelected.
     */
    override fun onDismissed(selectedContentType: GPHContentType) {
    }


    /**
     * Each media button runs its action only after PermissionHelper.runIfAllowed approves it for
     * this level. The image picker gets both sources enabled, unlike the single-source calls that
     * refreshFormState makes per mode.
     */
    override fun setupClickListeners() {
        binding.imageButton.setOnClickListener { PermissionHelper.runIfAllowed(requireActivity(), level) { imagePickerHelper.showPicker(true, true, binding.bottomsheet) } }
        binding.videoButton.setOnClickListener { PermissionHelper.runIfAllowed(requireActivity(), level) { showVideoSheet() } }
        binding.gifButton.setOnClickListener {
            PermissionHelper.runIfAllowed(requireActivity(), level) { openGiphyDialog() }
        }
         binding.aiButton.setOnClickListener { view -> onDraftAiClicked(view) }
         binding.postButton.setOnClickListener { gatherPostAndUpload() }
    }
    /**
     * The config flags are passed negated. Gallery-only config gives (true, false), the same
     * arguments VIDEO_GALLERY mode uses. Camera-only gives (false, true), as VIDEO_CAMERA does.
     * Both enabled gives (false, false).
     */
    private fun showVideoSheet() {
        val galleryAllowed = timelineConfig.isVideoGalleryEnabled()
        val cameraAllowed = timelineConfig.isVideoCameraEnabled()
        videoPickerHelper.showSourceSheet(!cameraAllowed, !galleryAllowed, binding.bottomsheet)
    }

    /**
     * Offers recents, GIFs, stickers, text and emoji. Setting the listener to this routes the
     * chosen media to onGifSelected. The dialog is shown on the child fragment manager, so it is
     * tied to this fragment.
     */
    private fun openGiphyDialog() {
        val settings = GPHSettings().apply {
            mediaTypeConfig = arrayOf(
                GPHContentType.recents,
                GPHContentType.gif,
                GPHContentType.sticker,
                GPHContentType.text,
                GPHContentType.emoji
            )
        }

        val giphyDialog = GiphyDialogFragment.newInstance(settings)
        giphyDialog.gifSelectionListener = this
        giphyDialog.show(childFragmentManager, "giphy_dialog")
    }



    /**
     * The order matters. The organisation is needed to find the feature, and the feature's config
     * feeds both config wrappers and maxAssets. A missing feature_id or mode argument throws here,
     * because of the !! operators and the non-null cast to PostType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        organisation = level.createSettingsLoader(requireActivity()).getOrganisation()
        featureId = arguments!!.getString("feature_id")!!
        categoryId = arguments!!.getString("category_id")
        subCategoryId = arguments!!.getString("sub_category_id")
        showTitle = arguments!!.getBoolean("show_title", false)
        prefill = arguments!!.getString("prefill", "")
        mode = arguments!!.getSerializable("mode") as PostType
        feature = organisation.findFeatureById(featureId)!!
        timelineConfig = TimelineConfig(feature.getConfig())
        forumConfig = FeedSettings(feature.getConfig())
        postRepository = PostFeature2(requireActivity(), featureId, level)

        cameraImage = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_camera_image, themer.accentColor())
        videoImage = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_camera_video, themer.accentColor())
        aiImage = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_editor_ai_fill, themer.accentColor())
        gifImage = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_insert_gif, themer.accentColor())
        textImage = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_insert_word, themer.secondaryColor())
        categoryLoader = ForumRepository(requireActivity(), featureId, level)
        hashtagSearcher = TimelineFeature(requireActivity(), level, featureId)
        userService = UserService(requireActivity(), level)
        // Only Timeline features read a limit from config; any other type keeps a single asset.
        if (feature.isType("Timeline")) {
            maxAssets = timelineConfig.maxAssets()
        }
        // Image options are turned on by passing the feature; passing null leaves them off. The
        // callback turns every returned Uri into an IMAGE asset.
        imagePickerHelper = PhotoPicker(
            level, requireActivity(), this, null, maxAssets,
            if (timelineConfig.isImageOptionsEnabled()) feature else null,
            object : ResultCallback<List<Uri>>() {
                override fun onError(errors: List<String>?) {
                    ToastUtils.showError(requireActivity(), stringsOf.getString("global.message.error"))
                }

                override fun onSuccess(output: List<Uri>) {
                    // Each image is measured through the content resolver. The size's first value
                    // becomes the width and the second the height.
                    assets.addAll(output.map { uri ->
                        val size = ImageUtils.imageSize(requireActivity().contentResolver, uri)
                        PendingPostAsset(uri, size.first, size.second, null, null, null, AssetType.IMAGE)
                    })
                    updateAssetList()
                }
            }
        )
        // The video limit comes from timeline config. Each result keeps its thumbnail Uri as the
        // asset's image, sized the same way as photos, and its video Uri in a separate slot.
        videoPickerHelper = VideoPicker(
            level, requireActivity(), this, timelineConfig.videoLimit(),
            object : ResultCallback<List<VideoWithThumbnail>>() {
                override fun onError(errors: List<String>?) {
                    ToastUtils.showError(requireActivity(), stringsOf.getString("global.message.error"))
                }

                override fun onSuccess(output: List<VideoWithThumbnail>) {
                    assets.addAll(output.map { video ->
                        val size = ImageUtils.imageSize(requireActivity().contentResolver, video.thumbnailImageUri)
                        PendingPostAsset(video.thumbnailImageUri, size.first, size.second, video.videoUri, null, null, AssetType.VIDEO)
                    })
                    updateAssetList()
                }
            }
        )
        fileUploadHelper = Uploader(level, requireActivity())
    }

    /**
     * Spyglass asks this to decide whether suggestions are showing; the answer is simply whether
     * the list is visible.
     */
    override fun isDisplayingSuggestions(): Boolean {
          return binding.suggestionsList.visibility == View.VISIBLE
    }

    override fun displaySuggestions(display: Boolean) {
        if (display) {
            binding.suggestionsList.visibility = View.VISIBLE
        } else {
            binding.suggestionsList.visibility = View.GONE
        }
    }

    /**
     * Unregisters before the view goes away. This pairs with the registration in onViewCreated, so
     * onEvent only runs while binding exists.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, so the progress bar can be set directly. The progress value is
     * truncated to an Int.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(progress: ProgressEvent) {
        binding.uploadProgress.progress = progress.progress().toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Returns the bucket name at once; the results arrive later through the callback. A '#' query
     * is only possible when the tokenizer includes '#', which happens when the title is hidden.
     * Any other explicit character yields "unknown" and starts no search.
     */
    override fun onQueryReceived(token: QueryToken): MutableList<String> {
        if (token.explicitChar == '#') {
            val buckets = mutableListOf("hashtags")
            hashtagSearcher?.searchHashtags(token.tokenString, HashtagCallback(token, this))
            return buckets
        } else if (token.explicitChar == '@') {
            val buckets = mutableListOf("users")
            userService.searchUsers(token.tokenString, UserCallback(token, this))
            return buckets
        }
        return mutableListOf("unknown")
    }

    /**
     * The layout manager and adapter are rebuilt for every result. Any bucket other than
     * "hashtags" is bound as users. The list shows only when this result holds suggestions; an
     * empty result hides it.
     */
    override fun onReceiveSuggestionsResult(result: SuggestionsResult, bucket: String) {
        val isHashtags = bucket == "hashtags"
        val suggestions = result.suggestions
        val listBinder = ItemList.of(suggestions, 0)
        binding.suggestionsList.layoutManager = LinearLayoutManager(requireActivity())

        val b = AdapterBuilder.Builder(requireActivity()).items(listBinder)
        if (isHashtags) {
            b.add(
                BindingSpec(
                    requireActivity(),
                    0,
                    ::inflateHashtagBinding,
                    ::bindHashtagHolder,
                    ::onHashtagSelected,
                    ::bindHashtagSuggestion
                )
            ).attachTo(binding.suggestionsList)
        } else {
            b.add(
                BindingSpec(
                    requireActivity(),
                    0,
                    ::inflateUserBinding,
                    ::bindUserHolder,
                    ::onUserSelected,
                    ::bindUserSuggestion
                )
            ).attachTo(binding.suggestionsList)
        }
        displaySuggestions(suggestions.size > 0)
    }

    /**
     * Passes the level and feature id to the draft dialog. DraftCallback then replaces the message
     * text with whatever the dialog returns.
     */
    private fun onDraftAiClicked(view: View) {
        draftDialog?.dismiss()
        draftDialog = DraftPostFragment()
        val bundle = Bundle()
        BundleUtils.putLevel(bundle, level)
        bundle.putString("feature_id", featureId)
        draftDialog?.arguments = bundle
        draftDialog?.show(childFragmentManager, "Draft with AI")
        draftDialog?.setListener(DraftCallback(this))
    }

    private fun isTitleShown(): Boolean {
        return showTitle
    }

    /**
     * Half alpha gives disabled media buttons a visible cue. Both updateAssetList and
     * disableInputs reach this.
     */
    private fun disableMediaButtons() {
        binding.imageButton.isEnabled = false
        binding.videoButton.isEnabled = false
        binding.gifButton.isEnabled = false
        binding.imageButton.alpha = 0.5f
        binding.videoButton.alpha = 0.5f
        binding.gifButton.alpha = 0.5f
    }

    private fun enableMediaButtons() {
        binding.imageButton.isEnabled = true
        binding.videoButton.isEnabled = true
        binding.gifButton.isEnabled = true
        binding.imageButton.alpha = 1.0f
        binding.videoButton.alpha = 1.0f
        binding.gifButton.alpha = 1.0f
    }

    /**
     * Locks the whole form while an upload or submission runs. It does not touch the progress bar,
     * which the caller shows.
     */
    private fun disableInputs() {
        binding.postButton.isEnabled = false
        binding.postButton.alpha = 0.5f
        binding.aiButton.isEnabled = false
        binding.aiButton.alpha = 0.5f
        binding.messageText.isEnabled = false
        binding.titleText.isEnabled = false
        binding.categorySpinner.isEnabled = false
        disableMediaButtons()
    }

    /**
     * Hides the progress bar, then lets updateAssetList re-check media buttons against the asset
     * count. If the list is already full, those buttons stay disabled.
     */
    private fun enableInputs() {
        binding.postButton.isEnabled = true
        binding.postButton.alpha = 1.0f
        binding.aiButton.isEnabled = true
        binding.aiButton.alpha = 1.0f
        binding.messageText.isEnabled = true
        binding.titleText.isEnabled = true
        binding.categorySpinner.isEnabled = true
        binding.uploadProgress.visibility = View.GONE
        updateAssetList()
    }

    /**
     * Trimming strips every character up to and including space, control characters too. Only
     * User2 mention spans are recorded, with their start and end offsets in the editable text. Tag
     * spans from hashtags add no entries. Only IMAGE and VIDEO assets need uploading. The progress
     * bar starts at 10 so it is visible at once.
     */
    private fun gatherPostAndUpload() {
        val title = binding.titleText.text.toString().trim { it <= ' ' }
        val text = binding.messageText.text.toString().trim { it <= ' ' }
        val mentionsArray = JsonArrayBuilder()
        for (span in binding.messageText.mentionsText.mentionSpans) {
            if (span.mention is User2) {
                val start = binding.messageText.editableText.getSpanStart(span)
                val end = binding.messageText.editableText.getSpanEnd(span)
                mentionsArray.add(JsonBuilder().putInt("start", start).putInt("end", end).putString("user_id", (span.mention as User2).id).build())
            }
        }
        val filesQueue = assets.filter { it.type == AssetType.IMAGE || it.type == AssetType.VIDEO }
        if (filesQueue.isNotEmpty()) {
            binding.uploadProgress.progress = 10
            binding.uploadProgress.visibility = View.VISIBLE
            disableInputs()
            fileUploadHelper.uploadAssets(featureId, "posts", filesQueue, object : ResultCallback<List<PendingPostAsset>>() {
                // Upload errors pass request key 0, so onSubmitError always shows the generic
                // error for them.
                override fun onError(errors: List<String>?) {
                    enableInputs()
                    onSubmitError(0, errors)
                }
                override fun onSuccess(output: List<PendingPostAsset>) {
                    submitPost(title, text, mentionsArray.build())
                }
            })
        } else {
            submitPost(title, text, mentionsArray.build())
        }
    }



    /**
     * Inputs are locked first, and each failed check unlocks them before returning. The checks run
     * in this order: title, category, sub-category, then content. For example, with the title
     * hidden, empty text and one GIF asset, every check passes and the post is sent. On success
     * the activity finishes with RESULT_OK.
     */
    private fun submitPost(title: String, text: String, mentionsArray: JSONArray) {
        if (PermissionHelper.isLoggedIn(requireActivity(), this.level)) {
            disableInputs()
            val categories = if (isTitleShown()) categoryLoader?.getRepositoryData() as CategoryList2? else null
            // A sub-category is required only when the first category list has sub-categories.
            // That matches refreshFormState, which hides the sub-category spinner when that list
            // is empty.
            val hasCategories = categories != null && categories[0].subCategories.size > 0
            if (showTitle && title.isEmpty()) {
                ToastUtils.showWarning(requireActivity(), stringsOf.getString("post.message.validation"))
                enableInputs()
                return
            }
            if (showTitle && (categoryId.isNullOrEmpty())) {
                ToastUtils.showWarning(requireActivity(), stringsOf.getString("post.message.validation"))
                enableInputs()
                return
            }
            if (hasCategories && subCategoryId.isNullOrEmpty()) {
                ToastUtils.showWarning(requireActivity(), stringsOf.getString("post.message.validation"))
                enableInputs()
                return
            }
            if (text.isEmpty() && assets.isEmpty()) {
                ToastUtils.showWarning(requireActivity(), stringsOf.getString("post.message.validation"))
                enableInputs()
                return
            }
            // createPost receives a copy of the assets list, so later changes to assets do not
            // affect the request.
            postRepository.createPost(title,
                text, null, null, null, null, null,
                null, assets.toMutableList(), mentionsArray, categoryId, subCategoryId,
                null, null, null, object : ListCallback<Post>() {
                override fun onSuccess(reqKey: Int, output: Post) {
                    ToastUtils.showSuccess(requireActivity(), stringsOf.getString("post.message.success"))
                    requireActivity().setResult(Activity.RESULT_OK)
                    requireActivity().finish()
                }
                override fun onError(reqKey: Int, errors: List<String>?) {
                    enableInputs()
                    onSubmitError(reqKey, errors)
                }
            })
        } else {
            enableInputs()
            ToastUtils.showError(requireActivity(), stringsOf.getString("login.alert.message"))
        }
    }

    /**
     * A specific limit message appears only for request key 429 whose first error is exactly that
     * key; anything else gets the generic error.
     */
    private fun onSubmitError(reqKey: Int, errors: List<String>?) {
        binding.postButton.isEnabled = true
        binding.uploadProgress.visibility = View.GONE
        if (reqKey == 429 && errors != null && errors.isNotEmpty() && errors[0] == "post.message.post_limit_exceed") {
            ToastUtils.showError(requireActivity(), stringsOf.getString("post.message.post_limit_exceed"))
        } else {
            ToastUtils.showError(requireActivity(), stringsOf.getString("post.message.error"))
        }
    }

    private fun inflateUserBinding(viewGroup: ViewGroup, layoutInflater: LayoutInflater): ItemSuggestionBinding {
        return ItemSuggestionBinding.inflate(layoutInflater, viewGroup, false)
    }

    /**
     * In these row helpers the binding parameter is the row's own binding, not the fragment's.
     * onUserSelected and onHashtagSelected, by contrast, use the fragment's binding.
     */
    private fun bindUserHolder(holder: PageElementAdapter.PageViewHolder, binding: ItemSuggestionBinding, position: Int) {
        themer.styleSection(binding.container, listOf(binding.nameText), emptyList())
        binding.divider.setBackgroundColor(ImageUtils.withAlpha(themer.textColor(), 0.1f))
    }

    private fun onUserSelected(page: Page, holder: PageElementAdapter.PageViewHolder, element: PageElement) {
        // The element payload must be a non-null User2, or this throws. Inserting the mention
        // turns it into a span that gatherPostAndUpload later reads.
        binding.messageText.insertMention(element.payload!! as User2)
        displaySuggestions(false)
        binding.messageText.requestFocus()
    }

    private fun bindUserSuggestion(holder: PageElementAdapter.PageViewHolder, binding: ItemSuggestionBinding, user: Suggestible) {
        binding.nameText.text = user.suggestiblePrimaryText
        // Casts the suggestion to User2 to load its avatar, with the display name passed alongside
        // the URL.
        avatarLoader.loadImage(binding.avatar, (user as User2).getAvatarUrl(), user.displayName)
    }

    private fun inflateHashtagBinding(viewGroup: ViewGroup, layoutInflater: LayoutInflater): TitleBinding {
        return TitleBinding.inflate(layoutInflater, viewGroup, false)
    }

    private fun bindHashtagHolder(holder: PageElementAdapter.PageViewHolder, binding: TitleBinding, position: Int) {
        themer.styleSection(binding.content, listOf(binding.title), emptyList())
        binding.divider.setBackgroundColor(ImageUtils.withAlpha(themer.textColor(), 0.1f))
    }

    private fun onHashtagSelected(page: Page, holder: PageElementAdapter.PageViewHolder, element: PageElement) {
        // Inserts the tag as a mention span. gatherPostAndUpload skips it, because it records only
        // User2 spans.
        binding.messageText.insertMention(element.payload!! as Tag)
        displaySuggestions(false)
        binding.messageText.requestFocus()
    }

    private fun bindHashtagSuggestion(holder: PageElementAdapter.PageViewHolder, binding: TitleBinding, itemType: Suggestible) {
        binding.title.text = itemType.suggestiblePrimaryText
    }

    /**
     * Removes the first equal entry, then redraws the list and re-checks the media buttons.
     */
    fun removeAsset(asset: PendingPostAsset) {
        assets.remove(asset)
        updateAssetList()
    }

    // Update the asset list UI to always use horizontal scroll
    private fun updateAssetList() {
        // Example: with maxAssets 4 and six pending assets, a warning appears and only the first
        // four are kept. The media buttons are then disabled because the count equals the limit.
        // The adapter is rebuilt on every call and scrolls to the newest asset. An empty list
        // hides the container and re-enables the media buttons.
        if (assets.isNotEmpty()) {
            if (assets.size > maxAssets) {
                ToastUtils.showWarning(requireActivity(), stringsOf.format("post.message.max_assets", mapOf("max" to maxAssets.toString())))
                assets = assets.subList(0, maxAssets)
            }
            if (assets.size == maxAssets) {
                disableMediaButtons()
            } else {
                enableMediaButtons()
            }
            binding.assetsContainer.visibility = View.VISIBLE
            binding.assetsList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            binding.assetsList.setHasFixedSize(true)
            assetAdapter = SelectedAssetsAdapter(requireActivity(), this, assets, level)
            binding.assetsList.adapter = assetAdapter
            binding.assetsList.smoothScrollToPosition(assets.size - 1)
        } else {
            enableMediaButtons()
            binding.assetsContainer.visibility = View.GONE
        }
    }

    /**
     * All four media buttons start hidden, and each rule below can only show them. Nothing shows
     * without a current user.
     */
    private fun refreshFormState() {
        // Ensure media buttons are only visible if allowed
        binding.videoButton.visibility = View.GONE
        binding.imageButton.visibility = View.GONE
        binding.aiButton.visibility = View.GONE
        binding.gifButton.visibility = View.GONE

        val user = userService.currentUser()
        if (user != null && feature.isType("Timeline")) {
            if (timelineConfig.allowedRoles().isEmpty() || timelineConfig.allowedRoles().matches(user.roles())) {
                if (timelineConfig.isImageEnabled()) binding.imageButton.visibility = View.VISIBLE
                // Together with the next line, this shows the video button when either camera or
                // gallery video is enabled.
                if (!timelineConfig.isVideoCameraEnabled() && timelineConfig.isVideoGalleryEnabled()) binding.videoButton.visibility = View.VISIBLE
                if (timelineConfig.isVideoCameraEnabled()) binding.videoButton.visibility = View.VISIBLE
                if (timelineConfig.isAiDraftEnabled()) binding.aiButton.visibility = View.VISIBLE
                if (timelineConfig.isGifEnabled()) binding.gifButton.visibility = View.VISIBLE
            }
            // Admins see the image, video and GIF buttons whatever the roles allow, but the AI
            // button still follows config.
            if (user.isAdmin) {
                binding.imageButton.visibility = View.VISIBLE
                binding.videoButton.visibility = View.VISIBLE
                binding.gifButton.visibility = View.VISIBLE
            }
        }
        if (user != null && feature.isType("Forum")) {
            if (forumConfig.isPostImageShown()) {
                binding.imageButton.visibility = View.VISIBLE
            }
        }
        // This runs on every refresh, so any existing message text is replaced by the prefill.
        if (prefill.isNotEmpty()) {
            binding.messageText.setText("$prefill ")
        }
        binding.messageText.setSuggestionsVisibilityManager(this)
        binding.messageText.setQueryTokenReceiver(this)
        // When the title is shown, the tokenizer only reacts to '@', so no hashtag suggestions
        // appear. Otherwise both '@' and '#' start a query.
        if (isTitleShown()) {
            binding.messageText.setTokenizer(WordTokenizer(WordTokenizerConfig.Builder().setExplicitChars("@").build()))
            binding.titleText.visibility = View.VISIBLE
            binding.categorySelectContainer.visibility = View.VISIBLE
            binding.subCategorySelectContainer.visibility = View.VISIBLE
            // If the loader has no data yet, the category containers stay visible but empty.
            val categories = categoryLoader?.getRepositoryData() as CategoryList2?
            if (categories != null) {
                val categoryAdapter = ArrayAdapter<String>(
                    requireActivity(),
                    android.R.layout.simple_spinner_item
                )

                val categoryList = categories[0].categories
                for (category in categoryList) {
                    categoryAdapter.add(category.name)
                }

                // The spinner callback keeps categoryId in step with the user's choice.
                binding.categorySpinner.setItems(categoryAdapter) { position ->
                    categoryId = categoryList[position].id
                }

                // A preselected id that is not in the list falls back to the first category, so
                // categoryId is never left unknown here.
                if (categoryId != null) {
                    var selectedIndex = -1

                    for ((index, category) in categoryList.withIndex()) {
                        if (category.id == categoryId) {
                            selectedIndex = index
                            break
                        }
                    }

                    if (selectedIndex != -1) {
                        binding.categorySpinner.setSelected(selectedIndex)
                    } else {
                        // Unknown category: fall back to the first one
                        binding.categorySpinner.setSelected(0)
                        categoryId = categoryList[0].id
                    }
                } else {
                    binding.categorySpinner.setSelected(0)
                    categoryId = categoryList[0].id
                }

                // Sub-categories come from the first element, not from the selected category.
                val subcategoryList = categories[0].subCategories

                if (subcategoryList.isNotEmpty()) {
                    val subcategoryAdapter = ArrayAdapter<String>(
                        requireActivity(),
                        android.R.layout.simple_spinner_item
                    )

                    for (subcategory in subcategoryList) {
                        subcategoryAdapter.add(subcategory.name)
                    }

                    binding.subCategorySpinner.setItems(subcategoryAdapter) { position ->
                        subCategoryId = subcategoryList[position].id
                    }

                    if (subCategoryId != null) {
                        var selectedIndex = -1

                        for ((index, subcategory) in subcategoryList.withIndex()) {
                            if (subcategory.id == subCategoryId) {
                                selectedIndex = index
                                break
                            }
                        }

                        // Unlike categories, an id that is not in the list gives index -1 and
                        // leaves subCategoryId unchanged.
                        binding.subCategorySpinner.setSelected(selectedIndex)
                    } else {
                        binding.subCategorySpinner.setSelected(0)
                        subCategoryId = subcategoryList[0].id
                    }

                } else {
                    // With no sub-categories the container hides, and submitPost does not require
                    // one.
                    binding.subCategorySelectContainer.visibility = View.GONE
                }

            }

        } else {
            binding.messageText.setTokenizer(WordTokenizer(WordTokenizerConfig.Builder().setExplicitChars("@#").build()))
            binding.titleText.visibility = View.GONE
            binding.categorySelectContainer.visibility = View.GONE
            binding.subCategorySelectContainer.visibility = View.GONE
        }
        // Opens the matching picker on every refresh, with one source per mode. PLAIN_TEXT opens
        // nothing.
        when (mode) {
            PostType.PLAIN_TEXT -> {

            }
            PostType.IMAGE_GALLERY -> {
                imagePickerHelper.showPicker(true, false, binding.bottomsheet)
            }

            PostType.IMAGE_CAMERA -> {
                imagePickerHelper.showPicker(false, true, binding.bottomsheet)            }
            PostType.VIDEO_GALLERY -> {
                videoPickerHelper.showSourceSheet(true, false, binding.bottomsheet)
            }
            PostType.VIDEO_CAMERA -> {
                videoPickerHelper.showSourceSheet(false, true, binding.bottomsheet)
            }
        }

    }

    private fun focusMessageAndShowKeyboard() {
        activity?.let { activity ->
            binding.messageText.requestFocus()
            ImageUtils.showKeyboard(activity, binding.messageText)
        }
    }
    /**
     * Keeps the original query token, so Spyglass can match the result to the text being typed.
     * Errors are ignored, which leaves any earlier suggestions as they were.
     */
    class UserCallback(private val token: QueryToken, private val fragment: CreatePostFragment) : ListCallback<UserList>() {
        override fun onSuccess(reqKey: Int, output: UserList) {
            fragment.onReceiveSuggestionsResult(SuggestionsResult(token, output), "users")
        }

        override fun onError(reqKey: Int, errors: List<String>?) {
        }
    }
    /**
     * Same pattern as UserCallback, tagged with the "hashtags" bucket so the hashtag row layout is
     * used.
     */
    class HashtagCallback(private val token: QueryToken, private val fragment: CreatePostFragment) : ListCallback<TagList>() {

        override fun onSuccess(reqKey: Int, output: TagList) {
            fragment.onReceiveSuggestionsResult(SuggestionsResult(token, output), "hashtags")
        }

        override fun onError(reqKey: Int, errors: List<String>?) {
        }
    }

    /**
     * On success it overwrites the whole message, including any prefill and mention spans. Errors
     * show a localised toast.
     */
    class DraftCallback(private val fragment: CreatePostFragment) : ResultCallback<String>() {
        override fun onSuccess(output: String) {
            fragment.binding.messageText.setText(output)
        }

        override fun onError(errors: List<String>?) {
            ToastUtils.showError(fragment.requireActivity(), fragment.stringsOf.getString("draft_post.message.error"))
        }
    }
}
