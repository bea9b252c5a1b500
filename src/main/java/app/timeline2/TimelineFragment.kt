/*
 * Shows a feature's timeline in a recycler driven by a ContactsSync controller, with a floating
 * action menu for creating text, photo and video posts and sending admin notifications. Setup runs
 * in a fixed order: onCreate reads the arguments and config, onInitView builds the controller, and
 * onEventRefresh loads data into it. When there is no hashtag and no group filter, data comes from
 * a first request followed by an async load; otherwise it comes from a filtered fetch. EventBus
 * events and create-post results feed the shared pendingRefresh flag, which decides whether queued
 * items are applied on the next refresh.
 */
package app.timeline2

import android.Manifest
import app.config.TimelineConfig
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.PresentationListConfig
import app.chat.ui.BaseBindingFragment
import app.comments.list.ItemTypePair
import app.comments.list.ItemTypeRecord
import app.comments.list.PostType
import app.comments.list.TextHolder
import app.events.ActivityEvent
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.TimelineFeature
import app.model.ContentType
import app.model.Post
import app.model.ProfileItem
import app.model.TimelineList
import app.ui.binding.TimelineBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.json.JsonParser
import app.util.PermissionHelper
import app.recycler.RecyclerUtils
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.aida.plato.R
import io.aida.plato.activities.admin.AdminNotificationsModalActivity
import io.aida.plato.activities.posts.CreatePostActivity
import io.aida.plato.components.floatingactionbutton.FloatingActionsMenu
import java.util.Arrays

/**
 * Fragment bound to TimelineBinding; most views and the loading state are reached through that
 * binding, so work touching it must run while the view exists.
 */
class TimelineFragment : BaseBindingFragment<TimelineBinding>() {

    private lateinit var timelineService: TimelineFeature
    private lateinit var timelineConfig: TimelineConfig
    private var avatarBitmap: Bitmap? = null
    private lateinit var featureId: String
    private var hashtag: String? = null
    private var groupIds = ArrayList<String>()
    /**
     * Stays null until onInitView builds it; on the unfiltered path that happens only after the
     * async load returns, so the event handlers and refresh callbacks skip it until then.
     */
    private var timelineController: ContactsSync? = null
    /**
     * Created alongside the controller; onContentShown reads the visible range from it and does
     * nothing while it is null.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set by a TextHolder event or a successful create-post result; a refresh with a null event
     * consumes it by applying the queued items and resetting it to false.
     */
    private var pendingRefresh = false

    /**
     * Starts disabled and is switched on only while the action menu is expanded, so a back press
     * collapses the menu instead of leaving the screen.
     */
    private val backPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (binding.fabMenu.isExpanded) {
                binding.fabMenu.collapse()
            }
        }
    }

    // Updates the matching timeline item for one of three item types
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Post and ContentType are built from the parsed JSON payload, while ProfileItem is
        // created empty without reading event.item; any other type yields null and nothing is
        // updated.
        val item: Comparable<*>? = when {
            event.type == Post.type() -> {
                Post(JsonParser.instance.parse(event.item))
            }

            event.type == ContentType.type() -> {
                ContentType(JsonParser.instance.parse(event.item))
            }

            event.type == ProfileItem.type() -> {
                ProfileItem()
            }

            else -> null
        }
        // Events that arrive before the controller exists are dropped, not queued.
        timelineController?.let { controller ->
            if (item != null) {
                controller.updateItem(item)
            }
        }
    }

    /**
     * Removes the matching item from the timeline; only Post-typed records are handled, and other
     * types are ignored.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypeRecord) {
        val item: Post? = when {
            event.type == Post.type() -> {
                Post(JsonParser.instance.parse(event.item))
            }

            else -> null
        }
        timelineController?.let { controller ->
            if (item != null) {
                controller.removeItem(item)
            }
        }
    }

    /**
     * Marks a refresh as pending before refreshing with a null event, so the load callback queues
     * the new items and then applies them at once.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TextHolder) {
        pendingRefresh = true
        onEventRefresh(null)
    }

    /**
     * Wires the action menu: tapping the dim overlay collapses the menu, and the expand and
     * collapse callbacks keep the overlay's visibility and the back callback in step with the menu
     * state.
     */
    private fun doSetupClickListeners() {
        binding.menuOverlay.setOnClickListener { onFabClicked() }

        binding.fabMenu.setOnFloatingActionsMenuUpdateListener(object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuCollapsed() {
                binding.menuOverlay.visibility = View.GONE
                backPressCallback.isEnabled = false
            }

            override fun onMenuExpanded() {
                binding.menuOverlay.visibility = View.VISIBLE
                backPressCallback.isEnabled = true
            }
        })

        // Message
        binding.messageButton.setOnClickListener { onPhotoClicked() }

        // Admin
        binding.sendNotificationButton.setOnClickListener { onAdminNotificationsClicked() }

        // Photo
        binding.photoButton.setOnClickListener { onUploadClicked() }

        // Video
        binding.videoButton.setOnClickListener { onPhotoOrVideoClicked() }
    }

    private fun onPhotoOrVideoClicked() {
        // Runs the permission check for this level and passes chooseMediaAction as the callback to
        // run afterwards.
        PermissionHelper.check(activity, level) { chooseMediaAction() }
    }

    /**
     * Picks a video source from config: if both sources are allowed, or the user is an admin, the
     * choice sheet is shown; if only gallery is allowed it opens VIDEO_GALLERY directly, and if
     * only camera is allowed it opens VIDEO_CAMERA. A non-admin with neither source allowed gets
     * only the menu collapse.
     */
    private fun chooseMediaAction() {
        binding.fabMenu.collapse()
        val user = userService.getCurrentUser()
        if (timelineConfig.videoGalleryAllowed() && timelineConfig.videoCameraAllowed()) {
            showVideoMenu()
        } else if (user != null && user.isAdmin) {
            showVideoMenu()
        } else if (timelineConfig.videoGalleryAllowed()) {
            openCreatePost(PostType.VIDEO_GALLERY)
        } else if (timelineConfig.videoCameraAllowed()) {
            openCreatePost(PostType.VIDEO_CAMERA)
        }
    }

    /**
     * Handles taps on the overlay shown behind the expanded menu.
     */
    private fun onFabClicked() {
        binding.fabMenu.collapse()
    }

    private fun onPhotoClicked() {
        PermissionHelper.check(activity, level) { postPlainText() }
    }

    /**
     * Collapses the menu before opening the editor so it is closed when the user returns.
     */
    private fun postPlainText() {
        binding.fabMenu.collapse()
        openCreatePost(PostType.PLAIN_TEXT)
    }

    private fun onAdminNotificationsClicked() {
        PermissionHelper.check(activity, level) { openAdminNotifications() }
    }

    /**
     * Opens the admin notification screen with the level attached to the intent.
     */
    private fun openAdminNotifications() {
        binding.fabMenu.collapse()
        val intent = Intent(activity, AdminNotificationsModalActivity::class.java)
        IntentBuilder(intent).withLevel(level).build()
        startActivity(intent)
    }

    private fun onUploadClicked() {
        PermissionHelper.check(activity, level) { showUploadSheet() }
    }

    /**
     * Collapses the menu first, then shows the photo source sheet.
     */
    private fun showUploadSheet() {
        binding.fabMenu.collapse()
        showPhotoMenu()
    }

    /**
     * Returns a "group_id" filter holding every group id when any were passed in, else an empty
     * map. Callers treat "no hashtag and empty filters" as the unfiltered timeline; for example,
     * groupIds ["a"] with no hashtag still takes the filtered fetch path.
     */
    private fun buildFilters(): Map<String, List<String>> {
        return if (groupIds.isNotEmpty()) {
            mapOf("group_id" to groupIds)
        } else {
            emptyMap()
        }
    }

    /**
     * Builds a bottom sheet from the photo menu resource, then replaces its item titles and header
     * with localised strings before showing it.
     */
    private fun showPhotoMenu() {
        val menuSheetView = MenuSheetView(requireActivity(), MenuSheetView.MenuType.LIST, localiser.getString("timeline.labels.upload_photo")) { item: MenuItem -> onPhotoMenuItemSelected(item) }
        menuSheetView.inflateMenu(R.menu.timeline_upload_photo_menu)
        val menu = menuSheetView.getMenu()
        val fromGalleryItem = menu.findItem(R.id.from_gallery)
        val takePhotoItem = menu.findItem(R.id.timeline_upload_photo_take_photo)
        fromGalleryItem.title = localiser.getString("timeline.labels.from_gallery")
        takePhotoItem.title = localiser.getString("timeline.labels.take_photo")
        binding.bottomSheet.showWithSheetView(menuSheetView)
    }

    /**
     * Dismisses the sheet before acting. Gallery opens the editor directly, while taking a photo
     * first asks for the CAMERA runtime permission through Dexter, and the editor opens from
     * CameraPermissionListener on grant. Returns true for every item.
     */
    private fun onPhotoMenuItemSelected(item: MenuItem): Boolean {
        if (binding.bottomSheet.isSheetShowing) {
            binding.bottomSheet.dismissSheet()
        }
        if (item.itemId == R.id.from_gallery) {
            openCreatePost(PostType.IMAGE_GALLERY)
        } else if (item.itemId == R.id.timeline_upload_photo_take_photo) {
            Dexter.withActivity(activity).withPermission(Manifest.permission.CAMERA).withListener(CameraPermissionListener(this)).check()
        }
        return true
    }

    /**
     * Same pattern as the photo sheet, using the video menu resource; the camera entry is labelled
     * with the take_photo string.
     */
    private fun showVideoMenu() {
        val menuSheetView = MenuSheetView(requireActivity(), MenuSheetView.MenuType.LIST, localiser.getString("timeline.labels.upload_video")) { item: MenuItem -> onVideoMenuItemSelected(item) }
        menuSheetView.inflateMenu(R.menu.timeline_upload_video_menu)
        val menu = menuSheetView.getMenu()
        val fromGalleryItem = menu.findItem(R.id.from_gallery)
        val takePhotoItem = menu.findItem(R.id.timeline_upload_video_take_photo)
        fromGalleryItem.title = localiser.getString("timeline.labels.from_gallery")
        takePhotoItem.title = localiser.getString("timeline.labels.take_photo")
        binding.bottomSheet.showWithSheetView(menuSheetView)
    }

    /**
     * Both video choices open the editor directly; no permission is requested on this path.
     */
    private fun onVideoMenuItemSelected(item: MenuItem): Boolean {
        if (binding.bottomSheet.isSheetShowing) {
            binding.bottomSheet.dismissSheet()
        }
        if (item.itemId == R.id.from_gallery) {
            openCreatePost(PostType.VIDEO_GALLERY)
        } else if (item.itemId == R.id.timeline_upload_video_take_photo) {
            openCreatePost(PostType.VIDEO_CAMERA)
        }
        return true
    }

    /**
     * Passes the level, the hashtag as "prefill" (null when there is none), the post mode and the
     * feature id. Request code 1002 is the one onActivityResult checks before flagging a refresh.
     */
    private fun openCreatePost(mode: PostType) {
        val intent = Intent(activity, CreatePostActivity::class.java)
        IntentBuilder(intent)
                .withLevel(level)
                .putString("prefill", hashtag)
                .putExtra("mode", mode)
                .putString("feature_id", featureId)
                .build()
        startActivityForResult(intent, 1002)
    }

    /**
     * Hides the menu and the post buttons first, then shows only what config allows. With no
     * current user everything stays as set here, and sendNotificationButton is left untouched.
     */
    override fun onContentRendered() {
        val user = userService.getCurrentUser()
        binding.fabMenu.visibility = View.GONE
        binding.messageButton.visibility = View.GONE
        binding.photoButton.visibility = View.GONE
        binding.videoButton.visibility = View.GONE
        if (user != null) {
            binding.sendNotificationButton.visibility = View.GONE
            // The user is blocked only when the config defines filters and the user's groups do
            // not match them; an empty filter set never blocks.
            val isBlocked = timelineConfig.filters().isNotEmpty() && !timelineConfig.filters().matches(user.groups)
            if (!isBlocked) {
                if (timelineConfig.showAddMenu()) {
                    binding.fabMenu.visibility = View.VISIBLE
                }
                if (timelineConfig.showMessageButton()) {
                    binding.messageButton.visibility = View.VISIBLE
                }
                if (timelineConfig.showPhotoButton()) {
                    binding.photoButton.visibility = View.VISIBLE
                }
                // The video button shows when either video source is allowed, matching the choices
                // chooseMediaAction can offer.
                if (timelineConfig.videoCameraAllowed()) {
                    binding.videoButton.visibility = View.VISIBLE
                } else if (timelineConfig.videoGalleryAllowed()) {
                    binding.videoButton.visibility = View.VISIBLE
                }
            }
            // Admin status overrides the block and config checks, showing all five controls,
            // including the notification button that is hidden for everyone else.
            if (user.isAdmin) {
                binding.fabMenu.visibility = View.VISIBLE
                binding.messageButton.visibility = View.VISIBLE
                binding.photoButton.visibility = View.VISIBLE
                binding.videoButton.visibility = View.VISIBLE
                binding.sendNotificationButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the controller and the recycler. On the unfiltered path the timeline is loaded first
     * and the controller is created with those items in the callback. On the filtered path it
     * starts with an empty TimelineList and fills it through onEventRefresh.
     */
    override fun onInitView() {
        if (hashtag == null && buildFilters().isEmpty()) {
            timelineService.loadAsync(object : EventsCallback<TimelineList>(this) {
                override fun onTimelineLoaded(success: Boolean, timelineItems: TimelineList) {
                    layoutManager = LinearLayoutManager(activity)
                    // Passes an empty timeline id with the (empty) filters; the same config object
                    // also serves as the recycler's scroll listener.
                    val plistConfig = PresentationListConfig(timelineService, getView(), layoutManager, false, "", buildFilters(), emptyMap())
                    timelineController = ContactsSync(requireActivity(), level, featureId, timelineItems, plistConfig, requireView(), binding.bottomSheet, groupIds)
                    binding.timelineRecycler.layoutManager = layoutManager
                    binding.timelineRecycler.setHasFixedSize(false)
                    binding.timelineRecycler.adapter = wrapAdapter(timelineController!!)
                    // Clearing before adding keeps a single scroll listener if the view is set up
                    // again.
                    binding.timelineRecycler.clearOnScrollListeners()
                    binding.timelineRecycler.addOnScrollListener(plistConfig)
                    RecyclerUtils.attach(binding.timelineRecycler)
                    hideLoading()
                }
            })
        } else {
            layoutManager = LinearLayoutManager(activity)
            // Uses the hashtag as the timeline id when present, else an empty id; with hashtag
            // null and groups ["a"], the id is "" and only the group filter narrows the fetch.
            val timelineId = if (hashtag != null) hashtag!! else ""
            val plistConfig = PresentationListConfig(timelineService, getView(), layoutManager, false, timelineId, buildFilters(), emptyMap())
            timelineController = ContactsSync(requireActivity(), level, featureId, TimelineList(), plistConfig, requireView(), binding.bottomSheet, groupIds)
            binding.timelineRecycler.layoutManager = layoutManager
            binding.timelineRecycler.setHasFixedSize(false)
            binding.timelineRecycler.adapter = wrapAdapter(timelineController!!)
            binding.timelineRecycler.clearOnScrollListeners()
            binding.timelineRecycler.addOnScrollListener(plistConfig)
            RecyclerUtils.attach(binding.timelineRecycler)
            // A null event makes the result queue into the controller instead of replacing its
            // items.
            onEventRefresh(null)
        }
    }

    /**
     * Pauses the controller before the base class handles leaving the page.
     */
    override fun onPageLeave() {
        timelineController?.pause()
        super.onPageLeave()
    }

    /**
     * Refreshes, then pauses and resumes the controller over the visible range, for example
     * positions 2 to 5, so it restarts from the current scroll position. Does nothing before the
     * layout manager exists.
     */
    override fun onContentShown() {
        onEventRefresh(null)
        layoutManager?.let {
            val firstVisible = it.findFirstVisibleItemPosition()
            val lastVisible = it.findLastVisibleItemPosition()
            timelineController?.pause()
            timelineController?.resume(firstVisible, lastVisible)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): TimelineBinding = TimelineBinding.inflate(inflater)

    override fun onEventRefresh(event: ActivityEvent?) {
        // Without a hashtag or group filter, send a first request,
        // then load the timeline asynchronously
        if (hashtag == null && buildFilters().isEmpty()) {
            // PostLoadListener completes the event and then starts the async load that delivers
            // the items.
            timelineService.requestEmpty(PostLoadListener(event, this))
        } else {
            val timelineId = if (hashtag != null) hashtag!! else ""
            // Shows the overlay while the filtered fetch runs; both callbacks hide it again.
            binding.loadingOverlayContainer.visibility = View.VISIBLE
            timelineService.fetch("", "", timelineId, emptyMap(), buildFilters(), object : ResultCallback<TimelineList>() {
                override fun onFailure(failed: List<*>?) {
                    // Each callback checks isAttached before touching the binding, because the
                    // fetch can finish after the view is gone.
                    if (isAttached()) {
                        hideLoading()
                        binding.loadingOverlayContainer.visibility = View.GONE
                        event?.onComplete()
                    }
                }

                override fun onDataLoaded(data: TimelineList) {
                    if (isAttached()) {
                        binding.loadingOverlayContainer.visibility = View.GONE
                        hideLoading()
                        event?.onComplete()
                        // A non-null event marks a user-started refresh, so all items are
                        // replaced. A null event queues the new items, which are applied only when
                        // a refresh is pending.
                        if (event != null) {
                            timelineController?.replaceItems(data)
                        } else {
                            timelineController?.queueNewItems(data)
                            if (pendingRefresh) {
                                timelineController?.applyPendingItems()
                                pendingRefresh = false
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Hides both loading views, stops the spinner and reveals the content; called after the first
     * load and from the fetch callbacks.
     */
    override fun hideLoading() {
        binding.loadingView.visibility = View.GONE
        binding.loadingOverlayContainer.visibility = View.GONE
        binding.loadingLayout.progressBar.stopSpinning()
        revealContent()
    }

    /**
     * Colours the menu and each button with the theme's primary colour and tints their icons with
     * the icon colour, then sets the localised titles and styles the loading overlay.
     */
    override fun applyTheme() {
        themer.applyTheme(requireView())
        binding.fabMenu.setmAddButtonColorNormal(themer.primaryColor())
        binding.fabMenu.setmAddButtonColorPressed(themer.primaryColor())
        binding.fabMenu.setmAddButtonColorPressed(themer.primaryColor())
        binding.fabMenu.setmAddButtonPlusColor(themer.iconColor())
        binding.messageButton.setColorNormal(themer.primaryColor())
        binding.messageButton.setColorPressed(themer.primaryColor())
        binding.messageButton.setIconDrawable(BitmapDrawable(requireActivity().getResources(), ImageUtils.tintedBitmap(requireActivity(), R.drawable.timeline_speak_bubble, themer.iconColor())))
        binding.sendNotificationButton.setColorNormal(themer.primaryColor())
        binding.sendNotificationButton.setColorPressed(themer.primaryColor())
        binding.sendNotificationButton.setIconDrawable(BitmapDrawable(requireActivity().getResources(), ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_audio_play, themer.iconColor())))
        binding.photoButton.setColorNormal(themer.primaryColor())
        binding.photoButton.setColorPressed(themer.primaryColor())
        binding.photoButton.setIconDrawable(BitmapDrawable(requireActivity().getResources(), ImageUtils.tintedBitmap(requireActivity(), R.drawable.timeline_upload_image, themer.iconColor())))
        binding.videoButton.setColorNormal(themer.primaryColor())
        binding.videoButton.setColorPressed(themer.primaryColor())
        binding.videoButton.setIconDrawable(BitmapDrawable(requireActivity().getResources(), ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_video_play, themer.iconColor())))
        binding.messageButton.setTitle(localiser.getString("timeline.labels.message"))
        binding.photoButton.setTitle(localiser.getString("timeline.labels.photo"))
        binding.videoButton.setTitle(localiser.getString("timeline.labels.video"))
        binding.sendNotificationButton.setTitle(localiser.getString("timeline.labels.send_notification"))
        val progressBars = Arrays.asList(binding.loadingLayout.loadingText)
        themer.styleLoading(binding.loadingOverlayContainer, progressBars, ArrayList())
        binding.loadingLayout.progressBar.setBarColor(themer.barColor())
    }

    /**
     * Sets up the click listeners first, so the menu listener can toggle backPressCallback before
     * any back press reaches it.
     */
    override fun onViewReady() {
        doSetupClickListeners()
        // Registered only on API 33 and above. Tying it to the view's lifecycle removes it
        // when the view is destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registers the callback disabled, so it has no effect until the menu expands.
            backPressCallback.isEnabled = false
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
        }
        // Logs a page view with the current themer.
        logger.logPageView(this, themer)
    }

    /**
     * Only a successful return from the post editor (request 1002) counts. It sets the flag
     * without refreshing, and the next refresh applies the queued items.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isAttached() && requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            pendingRefresh = true
        }
    }

    /**
     * Reads the feature id, optional hashtag and group ids from the arguments, then builds the
     * config and service for that feature. When arguments are absent, the host activity is
     * finished instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The feature id is required, and the !! throws if the argument is missing.
            featureId = it.getString("feature_id")!!
            hashtag = it.getString("hashtag")
            // Defaults to an empty list, which buildFilters turns into no group filter.
            groupIds = it.getStringArrayList("group_ids") ?: ArrayList()
            val settings = level.createSettingsLoader(requireActivity())
            val configuration = settings.getOrganisation()
            val feature = configuration.findFeatureById(featureId)
            val featureConfig = feature?.config
            // featureConfig is null when no feature matches the id, and that null is passed to
            // TimelineConfig as is.
            timelineConfig = TimelineConfig(featureConfig)
            timelineService = TimelineFeature(requireActivity(), level, featureId)
            avatarBitmap = ImageUtils.tintedBitmap(requireActivity(), R.drawable.timeline_person, themer.avatarTint())
        } ?: requireActivity().finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration is paired with onDestroyView, so the @Subscribe handlers, which reach the
        // controller and binding, run only while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Unregisters before the view is torn down so no event is delivered to a destroyed
        // binding.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Callback for the first request on the unfiltered path. On success it completes the event and
     * starts the async timeline load. On failure it only completes the event and loads nothing.
     */
    class PostLoadListener(private val event: ActivityEvent?, private val fragment: TimelineFragment) : ResultCallback<TimelineList>() {

        override fun onFailure(failed: List<*>?) {
            event?.onComplete()
        }

        override fun onDataLoaded(data: TimelineList) {
            // The event is completed before the timeline items arrive; the items are applied later
            // by PostLoadResultListener.
            event?.onComplete()
            fragment.timelineService.loadAsync(PostLoadResultListener(fragment, event))
        }

        /**
         * Applies the async load result with the same rules as the filtered fetch: replace the
         * items for a user-started refresh, otherwise queue them and apply them only if a refresh
         * is pending.
         */
        class PostLoadResultListener(private val fragment: TimelineFragment, private val event: ActivityEvent?) : EventsCallback<TimelineList>(fragment) {

            override fun onTimelineLoaded(success: Boolean, data: TimelineList) {
                if (event != null) {
                    fragment.timelineController?.replaceItems(data)
                } else {
                    fragment.timelineController?.queueNewItems(data)
                    if (fragment.pendingRefresh) {
                        fragment.timelineController?.applyPendingItems()
                        // Resets the flag so later refreshes only queue items until the next
                        // trigger sets it again.
                        fragment.pendingRefresh = false
                    }
                }
            }
        }
    }

    /**
     * Overrides only the grant callback, which opens the editor in camera-photo mode.
     */
    class CameraPermissionListener(private val fragment: TimelineFragment) : BasePermissionListener() {

        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            fragment.openCreatePost(PostType.IMAGE_CAMERA)
        }
    }
}
