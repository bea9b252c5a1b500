/*
 * Shows one category's posts in a scrolling list and lets the user create text or photo posts for
 * it. onCreate reads the feature_id and category arguments, turns the feature's config into
 * FeedSettings and builds the CategoryPostRepository, which the later view callbacks dereference.
 * onInitView loads posts once and creates the PostsAdapter. onEventRefresh calls requestEmpty and
 * then reloads, either replacing the list or queueing the new items. New posts open
 * CreatePostActivity with request code 1002; an OK result sets refreshPending, and bus events
 * received between onViewCreated and onDestroyView update or remove single posts.
 */
package app.timeline

import android.Manifest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.base.PresentationListConfig
import app.chat.ui.BaseFragment
import app.comments.list.ItemTypePair
import app.comments.list.ItemTypeRecord
import app.comments.list.PostType
import app.feature2.CategoryPostRepository
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.model.Exhibitor2
import app.model.Feature
import app.model.Post
import app.model.PostList4
import app.events.ActivityEvent
import app.util.IntentBuilder
import app.util.ImageUtils
import app.util.PermissionHelper
import app.bus.AppEventBus
import app.json.JsonParser
import app.recycler.RecyclerUtils
import app.collections.MapUtils
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import io.aida.plato.R
import io.aida.plato.activities.posts.CreatePostActivity
import io.aida.plato.components.floatingactionbutton.FloatingActionButton
import io.aida.plato.components.floatingactionbutton.FloatingActionsMenu

class TimelineFragment2 : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var bottomSheet: BottomSheetLayout? = null
    private var overlayView: View? = null
    private var photoButton: FloatingActionButton? = null
    private var messageButton: FloatingActionButton? = null
    private var actionsMenu: FloatingActionsMenu? = null
    private var featureId: String? = null
    private var dataSource: CategoryPostRepository? = null
    private var adapter: PostsAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var placeholderView: View? = null
    /**
     * Set in onActivityResult after a post is created; it is read and cleared only in a refresh
     * with no event, right after the new items are queued.
     */
    private var refreshPending = false
    /**
     * Built in onCreate from the feature config; onContentRendered dereferences it with !!, so
     * onCreate must have run first.
     */
    private var feedSettings: FeedSettings? = null
    private var category: Exhibitor2? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_timeline
    }

    override fun onContentRendered() {

        val me = userService.currentUser

        // Admins always get every posting option; other users only what the feed config allows
        if(me != null && me.isAdmin) {
            actionsMenu!!.visibility = View.VISIBLE
            messageButton!!.visibility = View.VISIBLE
            photoButton!!.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the menu's layout space, while the single buttons below use GONE and
            // drop out of the layout entirely.
            if (!feedSettings!!.isAnyPostContentShown()) {
                actionsMenu!!.visibility = View.INVISIBLE
            }
            if (!feedSettings!!.isPostTextShown()) {
                messageButton!!.visibility = View.GONE
            }
            if (!feedSettings!!.isPostImageShown()) {
                photoButton!!.visibility = View.GONE
            }
        }


    }

    override fun onInitView() {

        dataSource!!.loadAsync(object: EventsCallback<Any>(this@TimelineFragment2) {
            override fun onResult(reload: Boolean, res: Any) {
                onDataReady(reload, res as PostList4)
            }
            fun onDataReady(reload:Boolean, timelineItems:PostList4) {
                // The layout manager and adapter are created only when this first load returns, so
                // the adapter field is null until then.
                layoutManager = LinearLayoutManager(activity)
                // The same config object goes to the adapter and is registered as the scroll
                // listener, so it gets scroll events alongside the repository and layout manager
                // it holds.
                val presentableListConfig = PresentationListConfig(dataSource, view, layoutManager, false, "", MapUtils.empty(), MapUtils.empty())
                adapter = PostsAdapter(requireActivity(), level, featureId!!, timelineItems, presentableListConfig, requireView(), bottomSheet!!)
                with(recyclerView!!) {
                    layoutManager = this@TimelineFragment2.layoutManager
                    setHasFixedSize(false)
                    // The recycler receives the wrapped adapter, while the field keeps the plain
                    // PostsAdapter that refreshes and bus events call directly.
                    setAdapter(wrapAdapter(this@TimelineFragment2.adapter!!))
                    addOnScrollListener(presentableListConfig)

                }

                RecyclerUtils.configure(recyclerView)
                // Content is revealed only after the recycler has its adapter and is configured.
                revealContent()
            }

        })

    }

    override fun onContentShown() {
        // Passing a non-null event makes this refresh take the replaceItems branch; its onComplete
        // does nothing.
        onEventRefresh(object: ActivityEvent(){
            override fun onComplete() {
            }

        })
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        // requestEmpty runs before any reload; on error the event is completed and nothing is
        // reloaded.
        dataSource!!.requestEmpty(object: ResultCallback<Any?>() {
            override fun onError(error: List<String>?) {
                event?.onComplete()
            }

            override fun onSuccess(response: Any?) {
                onItemsLoaded(response as PostList4)
            }
            fun onItemsLoaded(data:PostList4){
                // The event is completed before the reload starts, so callers are notified before
                // the list changes.
                event?.onComplete()
                dataSource!!.loadAsync(object: EventsCallback<Any>(this@TimelineFragment2) {
                    override fun onResult(reload: Boolean, res: Any) {
                        onDataReady(reload, res as PostList4)
                    }
                    fun onDataReady(reload:Boolean, data:PostList4) {
                        // An explicit refresh replaces the list; otherwise new items are queued
                        if(event != null) {
                            adapter!!.replaceItems(data)
                        } else {
                            adapter!!.queueNewItems(data)
                            // Queued items are applied straight away only when a post was just
                            // created; otherwise they stay queued in the adapter.
                            if (refreshPending) {
                                adapter!!.applyPendingItems()
                                refreshPending = false
                            }
                        }
                    }

                })
            }

        })
    }

    private fun showPhotoSheet() {
        // Picking either item first dismisses the sheet if it is still showing, then acts on the
        // item id.
        val sheet = MenuSheetView(requireActivity(), MenuSheetView.MenuType.LIST, getLocaliser()!!.getString2("timeline.labels.upload_photo"), MenuSheetView.OnMenuItemClickListener { menuItem ->
            if (bottomSheet!!.isSheetShowing) bottomSheet!!.dismissSheet()
            when (menuItem.itemId) {
                // Only onPermissionGranted is overridden, so a denied camera permission leaves the
                // user on the timeline with nothing opened.
                R.id.menu_item_camera -> Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.CAMERA)
                        .withListener(object : BasePermissionListener() {

                            override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                                openCreatePost(PostType.IMAGE_CAMERA)
                            }
                        }).check()
                // The gallery option opens the post screen directly, with no runtime permission
                // check here.
                R.id.menu_item_gallery -> openCreatePost(PostType.IMAGE_GALLERY)
            }
            // Returning true marks the menu click as handled.
            true
        })
        sheet.inflateMenu(R.menu.sheet_timeline_new_photo)
        val menu = sheet.getMenu()
        val galleryItem = menu.findItem(R.id.menu_item_gallery)
        val cameraItem = menu.findItem(R.id.menu_item_camera)
        // The titles from the menu resource are replaced with localised strings before the sheet
        // is shown.
        galleryItem.title = getLocaliser()!!.getString2("timeline.labels.from_gallery")
        cameraItem.title = getLocaliser()!!.getString2("timeline.labels.take_photo")
        bottomSheet!!.showWithSheetView(sheet)
    }

    private fun openCreatePost(postType: PostType) {
        val intent = Intent(activity, CreatePostActivity::class.java)
        IntentBuilder(intent)
                .withLevel(level)
                .putExtra("mode", postType)
                .putBooleanExtra("show_title", true)
                .putStringExtra("category_id", category!!.id)
                .putStringExtra("feature_id", featureId)
                .build()

        // Request code 1002 must match the check in onActivityResult, or the refreshPending flag
        // is never set.
        startActivityForResult(intent, 1002)
    }

    override fun bindViews() {
        // fab1 is the text-message button and fab2 the photo button; the click listeners and
        // theming below rely on this mapping.
        messageButton = requireView().findViewById<View>(R.id.fab1) as FloatingActionButton
        photoButton = requireView().findViewById<View>(R.id.fab2) as FloatingActionButton
        overlayView = requireView().findViewById(R.id.overlay)
        actionsMenu = requireView().findViewById<View>(R.id.fab_actions) as FloatingActionsMenu
        bottomSheet = requireView().findViewById<View>(R.id.bottom_sheet) as BottomSheetLayout
        placeholderView = requireView().findViewById(R.id.placeholderFrame)
        // The placeholder is hidden as soon as the views are bound.
        placeholderView!!.visibility = View.GONE
        recyclerView = requireView().findViewById<View>(R.id.list) as RecyclerView
    }

    override fun applyTheme() {
        val themer = getThemer()
        themer.applyTo(requireView())
        // Both buttons and the menu's add button use the theme's primary colour, and each icon is
        // redrawn as a bitmap tinted with the theme's icon colour.
        actionsMenu!!.setmAddButtonColorNormal(getThemer().primaryColor)
        messageButton!!.colorNormal = getThemer().primaryColor
        var resources = requireActivity().resources
        var bitmap = ImageUtils.getIconBitmap(requireActivity(), R.drawable.ic_chat_black_24dp, getThemer().iconColor)
        messageButton!!.setIconDrawable(BitmapDrawable(resources, bitmap))
        photoButton!!.colorNormal = getThemer().primaryColor
        resources = requireActivity().resources
        bitmap = ImageUtils.getIconBitmap(requireActivity(), R.drawable.ic_photo_camera_black_24dp, getThemer().iconColor)
        photoButton!!.setIconDrawable(BitmapDrawable(resources, bitmap))
        messageButton!!.title = getLocaliser()!!.getString2("timeline.labels.message")
        photoButton!!.title = getLocaliser()!!.getString2("timeline.labels.photo")

    }
    override fun onViewReady() {
        doSetupListeners()
        logger.attach(this, getThemer())

    }

    private fun doSetupListeners() {

        // The overlay is only shown while the actions menu is expanded
        actionsMenu!!.setOnFloatingActionsMenuUpdateListener(object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuExpanded() {
                overlayView!!.visibility = View.VISIBLE
            }

            override fun onMenuCollapsed() {
                overlayView!!.visibility = View.GONE
            }
        })
        messageButton!!.setOnClickListener {
            // The action runs inside the PermissionHelper callback; collapsing the menu first also
            // hides the overlay through the collapse listener above.
            PermissionHelper.check(getActivity(), level) {
                val fab = actionsMenu
                fab!!.collapse()
                openCreatePost(PostType.PLAIN_TEXT)
            }
        }
        photoButton!!.setOnClickListener {
            // Same flow as the message button, but it opens the photo source sheet instead of the
            // post screen.
            PermissionHelper.check(getActivity(), level) {
                val fab = actionsMenu
                fab!!.collapse()
                showPhotoSheet()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A post was created: apply the queued items on the next load
        if (isAttached() && requestCode == 1002 && resultCode == AppCompatActivity.RESULT_OK) {
            refreshPending = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // The feature_id argument is required; the lookup below throws if the loaded settings hold
        // no feature with that id.
        this.featureId = args!!.getString("feature_id")

        val community = level.createSettingsLoader(requireActivity()).load()
        val feature:Feature = community.findFeatureById(this.featureId!!)!!
        feedSettings = FeedSettings(feature.config)

        // The category arrives as a JSON string argument; its id scopes the repository and is
        // passed to CreatePostActivity.
        category = Exhibitor2(JsonParser.parse(args.getString("category")!!))
        dataSource = CategoryPostRepository(requireActivity(), featureId!!, level, category!!.id)



    }




    public override fun onDestroyView() {
        // Unregistering here matches the registration in onViewCreated, so bus events are received
        // only while the view exists.
        AppEventBus.getInstance().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppEventBus.getInstance().register(this)
    }

    // Bus callback: updates the matching post in the list
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        var post: Post? = null
        // Only events whose type is the post type are parsed; any other type leaves post null and
        // is ignored.
        if (event.type == Post.TYPE_NAME) {
            post = Post(JsonParser.parse(event.item))
        }
        // Events that arrive before the first load has created the adapter are dropped.
        if (adapter != null && post != null) {
            adapter!!.updateItem(post)
        }
    }

    // Bus callback: removes the matching post from the list
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypeRecord) {
        var post: Post? = null
        // Same filtering as the update handler, but a match is removed from the list instead of
        // updated.
        if (event.type == Post.TYPE_NAME) {
            post = Post(JsonParser.parse(event.item))
        }
        if (adapter != null && post != null) {
            adapter!!.removeItem(post)
        }
    }

}
