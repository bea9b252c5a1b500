/*
 * Shows one contest item (cover, title and an expandable description) with an entry form and the
 * list of posts under that contest. The contest comes from the cached engagement list in
 * onInitView or, failing that, from refresh. bindContest then asks for the user's own post, and
 * setupPostList rebuilds the list adapter and calls updateMediaViews. updateMediaViews switches
 * the form between an editable entry state and a read-only state whose button reads delete. Picked
 * media waits in pendingMedia until submit, when it is uploaded and its assets are passed to
 * submitPost; submittedPost, pendingMedia and the submit button's enabled state are shared by all
 * these callbacks.
 */
package app.teltevex

import io.aida.plato.R
import app.chat.ui.BaseLoadingFragment
import app.comments.list.AssetType
import app.comments.list.ItemTypeRecord
import app.comments.list.PendingPostAsset
import app.comments.list.TextHolder
import app.events.ActivityEvent
import app.feature2.EngagementFeature
import app.feature2.EventsCallback
import app.feature2.ListCallback
import app.feature2.PostFeature2
import app.feature2.ResultCallback
import app.form.PhotoPicker
import app.form.Uploader
import app.form.VideoPicker
import app.form.VideoWithThumbnail
import app.image.ImageLoader
import app.json.JsonParser
import app.model.EngagementItem
import app.model.Community
import app.model.Post
import app.model.TelteVex
import app.model.PostList4
import app.model.TimelineList
import app.base.PresentationListConfig
import app.timeline2.ContactsSync
import app.ui.binding.TelteVexBinding
import app.util.DialogHelper
import app.util.ImageUtils
import app.util.PermissionHelper
import app.util.ToastUtils
import app.recycler.RecyclerUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlayer
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lifecycle order matters here: onCreate builds the services, tinted icons and pickers that
 * onInitView, applyTheme and the click handlers read, and the lateinit fields throw if they are
 * read before that.
 */
class TelteVexFragment : BaseLoadingFragment<TelteVexBinding>() {
    /**
     * Assigned in onCreate; post creation, the post list fetch, fetchMyPost and the delete path
     * all go through it.
     */
    private var contestService: PostFeature2? = null
    private lateinit var engagementItemsService: EngagementFeature
    /**
     * Replaced on every setupPostList call; the event handlers and onEventRefresh reach whichever
     * instance is current through this field.
     */
    private var adapter: ContactsSync? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Read by the non-pull path of onEventRefresh: only when true are queued items applied at
     * once, after which it is reset to false.
     */
    private var refreshPending = false
    private lateinit var cameraIcon: Bitmap
    private lateinit var videoIcon: Bitmap
    private var contest: TelteVex? = null
    /**
     * False means the next tap expands the description; toggleDescription flips it after changing
     * maxLines.
     */
    private var descriptionExpanded = false
    /**
     * The user's own post in this contest, from fetchMyPost or a successful createPost. While set,
     * updateMediaViews shows the form read-only and onSubmitClick takes the delete path.
     */
    private var submittedPost: Post? = null
    /**
     * Loaded once in onCreate from the level's settings loader.
     */
    private lateinit var imageLoader: Community
    /**
     * Preview player; updateMediaViews releases the old one before building a new one, and
     * onPageLeave stops, releases and clears it.
     */
    private var player: ExoPlayer? = null
    private lateinit var imagePickerHelper: PhotoPicker
    private lateinit var videoPickerHelper: VideoPicker
    private lateinit var fileUploadHelper: Uploader
    /**
     * The single picked image or video waiting for upload; each picker success replaces it and a
     * confirmed delete clears it.
     */
    private var pendingMedia: PendingPostAsset? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TextHolder) {
        // Any TextHolder event reloads the contest's posts through the non-pull path of
        // onEventRefresh.
        onEventRefresh(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypeRecord) {
        // Only events whose type matches Post.typeName() are parsed; other types, or a missing
        // adapter, leave the list unchanged.
        val deletePost = if (event.type == Post.typeName()) {
            Post(JsonParser.parse(event.item))
        } else {
            null
        }
        if (adapter != null && deletePost != null) {
            adapter!!.removeItem(deletePost)
        }
    }

    private fun toggleDescription(view: View?) {
        // Collapsed shows five lines; expanding lifts the cap with Int.MAX_VALUE.
        if (descriptionExpanded) {
            binding!!.description.maxLines = 5
        } else {
            binding!!.description.maxLines = Int.MAX_VALUE
        }
        descriptionExpanded = !descriptionExpanded
    }

    private fun uploadPendingMedia() {
        val fragment = this
        // Nothing happens when no media is pending. The button stays disabled for the whole upload
        // and is re-enabled here only on failure; on success submitPost takes over the button
        // state.
        pendingMedia?.let { asset ->
            fragment.disableSubmitButton()
            fragment.fileUploadHelper.uploadAssets(
                fragment.featureId,
                "posts",
                listOf(asset),
                object : ResultCallback<List<PendingPostAsset>>() {
                    override fun onError(errorCode: List<String>?) {
                        fragment.enableSubmitButton()
                        // Code 0 never equals 429, so upload failures always show the generic post
                        // error.
                        fragment.reportPostError(0, errorCode)
                    }

                    override fun onSuccess(data: List<PendingPostAsset>) {
                        // Media posts are created with empty text; the uploaded assets from the
                        // uploader are passed on as the post's assets.
                        fragment.submitPost("", data)
                    }
                }
            )
        }
    }

    private fun onSubmitClick(view: View?) {
        val fragment = this
        // Disabling first blocks repeated taps while a dialog or request is in flight.
        binding!!.submitButton.isEnabled = false
        binding!!.submitButton.alpha = 0.5f
        // Once a post has been submitted, the button deletes it after confirmation
        fragment.submittedPost?.let { post ->
            DialogHelper.showConfirmDialog(
                fragment.requireActivity(), fragment.level,
                fragment.localiser.getString2("timeline.labels.delete"),
                fragment.localiser.getString2("timeline.message.confirm_delete"),
                object : ResultCallback<Boolean?>() {
                    override fun onError(errorCode: List<String>?) {
                        if (fragment.isAttached) {
                            fragment.enableSubmitButton()
                        }
                    }
                    override fun onSuccess(data: Boolean?) {
                        // On confirmation the post is sent through fetchPost; success drops both
                        // submittedPost and pendingMedia, so setupPostList returns the form to its
                        // empty entry state.
                        if (fragment.contestService != null) {
                            fragment.contestService!!.fetchPost(post, object : ResultCallback<Post>() {
                                override fun onError(errorCode: List<String>?) {
                                    if (fragment.isAttached) {
                                        fragment.binding!!.submitButton.isEnabled = true
                                        fragment.binding!!.submitButton.alpha = 1.0f
                                    }
                                }

                                override fun onSuccess(data: Post) {
                                    if (fragment.isAttached) {
                                        fragment.binding!!.submitButton.isEnabled = true
                                        fragment.binding!!.submitButton.alpha = 1.0f
                                        fragment.submittedPost = null
                                        fragment.pendingMedia = null
                                        fragment.setupPostList()
                                    }
                                }
                            })
                        }
                    }
                })
            return
        }
        val telteVex = fragment.contest ?: return
        // Contests that are neither kind one nor kind two submit the text input; image or video
        // contests need pendingMedia. For example, a kind-zero-only contest sends textInput's text
        // with no assets, while a kind-one contest with no picked image reaches the toast.
        if (!telteVex.isKindTwo && !telteVex.isKindOne) {
            submitPost(fragment.binding!!.textInput.text.toString(), emptyList())
        } else if (fragment.pendingMedia != null) {
            fragment.uploadPendingMedia()
        } else {
            ToastUtils.showError(
                fragment.requireActivity(),
                "Please add an image or video"
            )
        }
    }

    private fun onImageButtonClick(view: View?) {
        val fragment = this
        // The picker is opened from the Runnable handed to PermissionHelper.withPermission rather
        // than directly.
        PermissionHelper.withPermission(
            activity,
            level,
            Runnable { fragment.showImagePicker() })
    }

    private fun showImagePicker() {
        // A picked image returns through the PhotoPicker callback built in onCreate, which fills
        // pendingMedia.
        imagePickerHelper.showPicker(true, true, binding!!.bottomSheet)
    }

    private fun onVideoButtonClick(view: View?) {
        val fragment = this
        PermissionHelper.withPermission(
            activity,
            level,
            Runnable { fragment.showVideoPicker() })
    }

    private fun showVideoPicker() {
        // A picked video returns through the VideoPicker callback built in onCreate, which fills
        // pendingMedia.
        videoPickerHelper.showSourceSheet(false, false, binding!!.bottomSheet)
    }

    private fun disableSubmitButton() {
        binding!!.submitButton.isEnabled = false
        binding!!.submitButton.alpha = 0.5f
    }

    private fun submitPost(text: String, assets: List<PendingPostAsset>?) {
        val fragment = this
        // Only the text, the optional asset list and the contest id are filled; that id is the
        // same one the post list filters on.
        contestService!!.createPost(
            "",
            text,
            null,
            null,
            null,
            null,
            null,
            null,
            assets?.toMutableList(),
            null,
            null,
            null,
            null,
            contest!!.id,
            null,
            object : ListCallback<Post>() {
                override fun onError(errorCode: Int, errors: List<String>?) {
                    if (fragment.isAttached) {
                        fragment.binding!!.submitButton.isEnabled = true
                        fragment.binding!!.submitButton.alpha = 1.0f
                        // The post-limit message shows only for code 429 whose first error string
                        // is post.message.post_limit_exceed. For example, 429 with an empty list,
                        // or 500 with that string, shows the generic error.
                        if (errorCode == 429 && errors != null && !errors.isEmpty() && errors[0] == "post.message.post_limit_exceed") {
                            ToastUtils.showError(
                                fragment.activity,
                                fragment.localiser.getString2("post.message.post_limit_exceed")
                            )
                        } else {
                            ToastUtils.showError(
                                fragment.activity,
                                fragment.localiser.getString2("post.message.error")
                            )
                        }
                    }
                }

                override fun onSuccess(position: Int, data: Post) {
                    if (fragment.isAttached) {
                        fragment.binding!!.submitButton.isEnabled = true
                        fragment.binding!!.submitButton.alpha = 1.0f
                        // Storing the created post and calling setupPostList switches the form to
                        // its read-only state with the delete label.
                        fragment.submittedPost = data
                        fragment.setupPostList()
                        ToastUtils.showMessage(
                            fragment.requireActivity(),
                            fragment.localiser.getString2("post.message.success")
                        )
                    }
                }
            })
    }

    private fun enableSubmitButton() {
        binding!!.submitButton.isEnabled = true
        binding!!.submitButton.alpha = 1.0f
    }

    private fun reportPostError(errorCode: Int, errors: List<String>?) {
        // Same rule as in submitPost: only code 429 with the limit key first picks the limit
        // message.
        if (errorCode == 429 && errors != null && !errors.isEmpty() && errors[0] == "post.message.post_limit_exceed") {
            ToastUtils.showError(
                requireActivity(),
                localiser.getString2("post.message.post_limit_exceed")
            )
        } else {
            ToastUtils.showError(
                requireActivity(),
                localiser.getString2("post.message.error")
            )
        }
    }

    /**
     * Every optional input and preview starts hidden, then each kind flag shows its own input on
     * its own. The imagePreview and videoPreview previews stay hidden here; only updateMediaViews
     * shows them.
     */
    private fun bindContest() {
        // Nothing is bound when contest is null.
        contest?.let { telteVex ->
            binding!!.coverImage.setCover(telteVex.cover)
            binding!!.title.text = telteVex.title
            bindDescription(telteVex)
            binding!!.textInput.visibility = View.GONE
            binding!!.imageButton.visibility = View.GONE
            binding!!.imagePreview.visibility = View.GONE
            binding!!.videoButton.visibility = View.GONE
            binding!!.videoPreview.visibility = View.GONE
            if (telteVex.isKindOne) {
                binding!!.imageButton.visibility = View.VISIBLE
            }
            if (telteVex.isKindZero) {
                binding!!.textInput.visibility = View.VISIBLE
            }
            if (telteVex.isKindTwo) {
                binding!!.videoButton.visibility = View.VISIBLE
                // Video contests set the picker's maxLength from the contest's duration.
                videoPickerHelper.maxLength = telteVex.duration
            }
        }
        // The list is built either way: a found post becomes submittedPost first, while an error
        // still calls setupPostList so the form and list appear in entry state.
        if (contestService != null) {
            val fragment = this
            contestService!!.fetchMyPost(contest!!.id, object : ResultCallback<Post>() {
                override fun onError(errorCode: List<String>?) {
                    if (fragment.isAttached) {
                        fragment.setupPostList()
                    }
                }

                override fun onSuccess(data: Post) {
                    if (fragment.isAttached) {
                        fragment.submittedPost = data
                        fragment.setupPostList()
                    }
                }
            })
        }
    }

    private fun setupPostList() {
        val fragment = this
        updateMediaViews()
        contest?.let { telteVex ->
            val presentationConfig = PresentationListConfig(
                contestService,
                view,
                layoutManager,
                false,
                "",
                mapOf(),
                mapOf("post_contest_id" to telteVex.id)
            )
            // A new adapter is built on each call, with the list config filtered by
            // post_contest_id for this contest.
            adapter = ContactsSync(
                fragment.requireActivity(),
                fragment.level,
                fragment.featureId,
                TimelineList(),
                presentationConfig,
                fragment.requireView(),
                fragment.binding!!.bottomSheet,
                ArrayList<String>()
            )
            fragment.binding!!.postList.setLayoutManager(fragment.layoutManager)
            fragment.binding!!.postList.setHasFixedSize(false)
            fragment.binding!!.postList.setAdapter(fragment.wrapAdapter(fragment.adapter!!))
            // Clearing before adding keeps repeated setupPostList calls from stacking scroll
            // listeners; the presentation config itself is the listener.
            fragment.binding!!.postList.clearOnScrollListeners()
            fragment.binding!!.postList.addOnScrollListener(presentationConfig)
            RecyclerUtils.setupRecycler(fragment.binding!!.postList)
            // Posts load through the non-pull path, so they are queued rather than replaced.
            fragment.onEventRefresh(null)
        }
        // revealContent runs even when contest is null.
        revealContent()
    }

    private fun updateMediaViews() {
        val fragment = this
        // Two states: with a submitted post the inputs show its text, image or video read-only and
        // the button reads delete; otherwise the inputs reset and the button reads submit.
        fragment.submittedPost?.let { sub ->
            fragment.contest?.let { contest ->
                if (contest.isKindZero) {
                    fragment.binding!!.textInput.setText(sub.text)
                    fragment.binding!!.textInput.isEnabled = false
                }
                if (contest.isKindOne) {
                    fragment.binding!!.imageButton.visibility = View.GONE
                    fragment.binding!!.imagePreview.visibility = View.VISIBLE
                    // Only the first image URL of the post is shown.
                    sub.getFirstImageUrl()?.let { ImageLoader.loadUrl(fragment.binding!!.imagePreview, it) }
                }
                if (contest.isKindTwo) {
                    fragment.binding!!.videoButton.visibility = View.GONE
                    fragment.binding!!.videoPreview.visibility = View.VISIBLE
                    sub.getFirstVideoUrl()?.let { videoUrl ->
                        fragment.player?.release()
                        fragment.player = ExoPlayer.Builder(fragment.requireActivity()).build()
                        fragment.binding!!.videoPreview.setPlayer(fragment.player)
                        val build = MediaItem.fromUri(Uri.parse(videoUrl))
                        if (fragment.player != null) {
                            fragment.player!!.setMediaItem(build)
                        }
                        if (fragment.player != null) {
                            fragment.player!!.prepare()
                        }
                        if (fragment.player != null) {
                            fragment.player!!.setPlayWhenReady(false)
                        }
                    }
                }
            }
            fragment.binding!!.submitButton.text = fragment.localiser.getString2("timeline.labels.delete")
            // Returning here skips the entry-state branch and its submit label.
            return
        }
        fragment.contest?.let { contest ->
            if (contest.isKindZero) {
                fragment.binding!!.textInput.setText("")
                fragment.binding!!.textInput.isEnabled = true
            }
            if (contest.isKindOne) {
                fragment.binding!!.imageButton.visibility = View.GONE
                fragment.binding!!.imagePreview.visibility = View.VISIBLE
                // For image and video contests the submit button is enabled only while
                // pendingMedia exists; text-only contests leave the button state as it is.
                if (fragment.pendingMedia != null) {
                    fragment.enableSubmitButton()
                    fragment.pendingMedia?.uri?.let { ImageLoader.loadUri(fragment.binding!!.imagePreview, it) }
                } else {
                    // With no pending image, the picker tile returns and the stale preview is
                    // hidden.
                    fragment.binding!!.imageButton.visibility = View.VISIBLE
                    fragment.binding!!.imagePreview.visibility = View.GONE
                    fragment.disableSubmitButton()
                }
            }
            if (contest.isKindTwo) {
                if (fragment.pendingMedia != null) {
                    fragment.binding!!.videoButton.visibility = View.GONE
                    fragment.binding!!.videoPreview.visibility = View.VISIBLE
                    fragment.enableSubmitButton()
                    fragment.pendingMedia?.previewUri?.let { previewUri ->
                        fragment.player?.release()
                        fragment.player = ExoPlayer.Builder(fragment.requireActivity()).build()
                        fragment.binding!!.videoPreview.setPlayer(fragment.player)
                        val build = MediaItem.fromUri(previewUri)
                        if (fragment.player != null) {
                            fragment.player!!.setMediaItem(build)
                        }
                        if (fragment.player != null) {
                            fragment.player!!.prepare()
                        }
                        if (fragment.player != null) {
                            fragment.player!!.setPlayWhenReady(false)
                        }
                    }
                } else {
                    fragment.binding!!.videoButton.visibility = View.VISIBLE
                    fragment.binding!!.videoPreview.visibility = View.GONE
                    fragment.disableSubmitButton()
                }
            }
        }
        fragment.binding!!.submitButton.text = fragment.localiser.getString2("post_contest.labels.submit")
    }

    private fun bindDescription(telteVex: TelteVex) {
        val fragment = this
        fragment.binding!!.description.text = telteVex.description
        fragment.binding!!.description.setOnClickListener { view -> fragment.toggleDescription(view) }
    }

    override fun onInitView() {
        // Created once and reused by every adapter that setupPostList builds.
        layoutManager = LinearLayoutManager(getActivity())
        engagementItemsService.loadAsync(object : EventsCallback<EngagementItem>(this) {
            override fun onResult(errorCode: Boolean, result: EngagementItem) {
                // The cached item for itemId is used when present; otherwise refresh(true) fetches
                // it behind the loading overlay.
                val engagementItem = result.getItem(itemId)
                if (engagementItem != null) {
                    this@TelteVexFragment.contest = engagementItem.asTelteVex()
                    this@TelteVexFragment.bindContest()
                } else {
                    this@TelteVexFragment.refresh(true)
                }
            }
        })
    }

    override fun onPageLeave() {
        super.onPageLeave()
        // Leaving the page releases the adapter and player; clearing player lets updateMediaViews
        // build a fresh one later.
        if (adapter != null) {
            adapter!!.release()
        }
        if (player != null) {
            player!!.stop()
        }
        if (player != null) {
            player!!.release()
        }
        player = null
    }

    override fun onContentShown() {
        // Each time the content is shown, the post list is reloaded without a pull event.
        onEventRefresh(null)
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        val fragment = this
        // Fetches this contest's posts by post_contest_id.
        fragment.contestService!!.fetch(
            "",
            "",
            null,
            mapOf("post_contest_id" to fragment.contest!!.id),
            mapOf(),
            object : ResultCallback<PostList4>() {
                override fun onError(errorCode: List<String>?) {
                    // A non-null event means a pull refresh: it is finished on both paths, and on
                    // success the adapter's items are replaced outright.
                    if (event != null) {
                        event.finish()
                    }
                }

                override fun onSuccess(data: PostList4) {
                    if (event != null) {
                        event.finish()
                    }
                    if (event != null) {
                        fragment.adapter!!.replaceItems(data.toRawList())
                        return
                    }
                    // Without an event, the results are only queued, and applied straight away
                    // only when refreshPending is set.
                    fragment.adapter!!.queueNewItems(data.toRawList())
                    if (fragment.refreshPending) {
                        fragment.adapter!!.applyPendingItems()
                        fragment.refreshPending = false
                    }
                }
            })
    }

    override fun onContentReady() = super.onContentReady()

    override fun applyTheme() {
        // The camera and video tiles use the primary colour at 20% alpha, and divider uses the
        // background colour at 10% alpha.
        themer.themeScreen(requireView(), listOf(binding!!.allPostsLabel), emptyList())
        themer.themeBanner(
            binding!!.detailsCard,
            listOf(binding!!.description),
            listOf(binding!!.title)
        )
        themer.themeBanner(binding!!.formCard, emptyList(), emptyList())
        themer.themeTextInput(listOf(binding!!.textInput))
        themer.themeButtons(listOf(binding!!.submitButton))
        binding!!.imageButton.setBackgroundColor(
            ImageUtils.withAlpha(
                themer.getPrimaryColor(),
                0.2f
            )
        )
        // The bitmaps were tinted with the primary colour in onCreate, so applyTheme relies on
        // onCreate having run.
        binding!!.cameraIcon.setImageBitmap(cameraIcon)
        binding!!.videoButton.setBackgroundColor(
            ImageUtils.withAlpha(
                themer.getPrimaryColor(),
                0.2f
            )
        )
        binding!!.videoIcon.setImageBitmap(videoIcon)
        binding!!.divider.setBackgroundColor(themer.getBackgroundColor())
        binding!!.divider.alpha = 0.1f
        binding!!.allPostsLabel.text = localiser.getString2("post_contest.labels.all_posts")
    }

    override fun setupListeners() {
        val fragment = this
        // Image and video taps pass through PermissionHelper first; submit runs onSubmitClick
        // directly.
        fragment.binding!!.submitButton.setOnClickListener { view -> fragment.onSubmitClick(view) }
        fragment.binding!!.imageButton.setOnClickListener { view -> fragment.onImageButtonClick(view) }
        fragment.binding!!.videoButton.setOnClickListener { view -> fragment.onVideoButtonClick(view) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageLoader = level.createSettingsLoader(requireActivity()).load()
        contestService = PostFeature2(requireActivity(), featureId, level)
        engagementItemsService = EngagementFeature(requireActivity(), featureId, level)
        // Both icons are tinted with the primary colour once here and reused by applyTheme.
        cameraIcon = ImageUtils.loadTintedBitmap(
            requireActivity(),
            R.drawable.ic_teltevex_camera,
            themer.getPrimaryColor()
        )
        videoIcon = ImageUtils.loadTintedBitmap(
            requireActivity(),
            R.drawable.ic_teltevex_videocamera,
            themer.getPrimaryColor()
        )
        imagePickerHelper = PhotoPicker(
            level, requireActivity(), this, null, 1, null,
            object : ResultCallback<List<Uri>>() {
                override fun onError(resultCode: List<String>?) {
                    ToastUtils.showError(
                        requireActivity(),
                        localiser.getString2("global.message.error")
                    )
                }

                override fun onSuccess(data: List<Uri>) {
                    // Only the first returned Uri is used; its pixel size is read through the
                    // content resolver and stored with it as an IMAGE asset. An empty result keeps
                    // the previous pendingMedia, but updateMediaViews still runs.
                    if (!data.isEmpty()) {
                        val uri = data.first()
                        val contentResolver = requireActivity().contentResolver
                        val imageSize = ImageUtils.getImageSize(contentResolver, uri)
                        pendingMedia = PendingPostAsset(
                            uri,
                            imageSize.first, imageSize.second, null, null,
                            null, AssetType.IMAGE
                        )
                    }
                    updateMediaViews()
                }
            })
        videoPickerHelper = VideoPicker(
            level, requireActivity(), this, 30,
            object : ResultCallback<List<VideoWithThumbnail>>() {
                override fun onError(resultCode: List<String>?) {
                    ToastUtils.showError(
                        requireActivity(),
                        localiser.getString2("global.message.error")
                    )
                }

                override fun onSuccess(data: List<VideoWithThumbnail>) {
                    // For video, the size is read from the thumbnail image, and the video Uri is
                    // stored beside it as a VIDEO asset; an empty result keeps the previous
                    // pendingMedia.
                    if (!data.isEmpty()) {
                        val video = data.first()
                        val contentResolver = requireActivity().contentResolver
                        val imageSize =
                            ImageUtils.getImageSize(contentResolver, video.thumbnailImageUri)
                        pendingMedia = PendingPostAsset(
                            video.thumbnailImageUri,
                            imageSize.first,
                            imageSize.second, video.videoUri, null, null, AssetType.VIDEO
                        )
                    }
                    updateMediaViews()
                }
            })
        fileUploadHelper = Uploader(level, requireActivity())
    }

    override fun onDestroyView() {
        // Paired with the register call in onViewCreated, so the Subscribe handlers run on the
        // main thread only while a view exists.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun refresh(showLoading: Boolean) {
        val fragment = this
        if (showLoading) {
            // With showLoading, the content and retry views hide and the spinner shows until the
            // callback decides.
            binding!!.contentContainer.visibility = View.GONE
            retryOverlay.visibility = View.GONE
            loadingOverlay.visibility = View.VISIBLE
            progressWheel.spin()
        }
        engagementItemsService.fetchById(itemId, object : ResultCallback<String>() {
            override fun onError(errorCode: List<String>?) {
                if (fragment.isAttached) {
                    ToastUtils.showError(
                        fragment.activity,
                        fragment.localiser.getString2("poll.message.error")
                    )
                    // The retry overlay appears only for loading refreshes; silent refreshes just
                    // toast.
                    if (showLoading) {
                        fragment.loadingOverlay.visibility = View.GONE
                        fragment.retryOverlay.visibility = View.VISIBLE
                    }
                }
            }

            override fun onSuccess(data: String) {
                if (fragment.isAttached) {
                    val telteVex =
                        TelteVex(JsonParser.parse(data))
                    // Rebinding happens only when the fetched contest is not equal (!=) to the
                    // current one, so an unchanged contest neither rebuilds the list nor refetches
                    // the user's post.
                    if (telteVex != fragment.contest) {
                        fragment.contest = telteVex
                        fragment.bindContest()
                    }
                    if (showLoading) {
                        fragment.loadingOverlay.visibility = View.GONE
                        fragment.binding!!.contentContainer.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater): TelteVexBinding {
        return TelteVexBinding.inflate(inflater)
    }
}
