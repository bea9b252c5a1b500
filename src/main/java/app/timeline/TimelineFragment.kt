/*
 * Shows a feature's timeline of posts, with a floating menu for creating a text or photo post.
 * onCreate reads feature_id and builds the FeedSettings and the post and category repositories.
 * onInitView asks for categories and then calls loadPosts, which builds the list adapter and
 * reveals the content; later refreshes either replace or queue items. EventBus events that carry a
 * post update or remove it in the adapter while the view exists. A successful return from
 * CreatePostActivity sets refreshNeeded, so the next background refresh shows its queued posts at
 * once.
 */
package app.timeline

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.PresentationListConfig
import app.chat.ui.BaseFragment
import app.comments.list.ItemTypePair
import app.comments.list.ItemTypeRecord
import app.comments.list.PostType
import app.feature2.EventsCallback
import app.feature2.ForumRepository
import app.feature2.PostRepository
import app.feature2.ResultCallback
import app.json.JsonBuilder
import app.json.JsonParser
import app.events.ActivityEvent
import app.model.CategoryList2
import app.model.Exhibitor2
import app.model.Post
import app.model.PostList4
import app.model.StoreGroup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.ImageUtils
import app.util.IntentBuilder
import app.collections.MapUtils
import app.util.PermissionHelper
import app.recycler.RecyclerUtils
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import io.aida.plato.R
import io.aida.plato.components.floatingactionbutton.FloatingActionButton
import io.aida.plato.components.floatingactionbutton.FloatingActionsMenu
import io.aida.plato.activities.posts.CreatePostActivity

class TimelineFragment : BaseFragment() {

    /**
     * Created in onCreate and dereferenced with !! everywhere else, so onCreate must run before
     * any load or refresh.
     */
    private var postsLoader: PostRepository? = null
    private var messageButton: FloatingActionButton? = null
    private var photoButton: FloatingActionButton? = null
    private var actionsMenu: FloatingActionsMenu? = null
    private var overlayView: View? = null
    private var placeholderView: View? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: PostsAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var categoriesLoader: ForumRepository? = null
    /**
     * Starts from an empty JSON object and is replaced only when categories return a non-null,
     * different getOnlyCategory result.
     */
    private var session: StoreGroup = StoreGroup(JsonBuilder().build())
    /**
     * Set by onActivityResult and cleared once a background refresh has applied its pending items.
     */
    private var refreshNeeded: Boolean = false
    private var feedSettings: FeedSettings? = null
    private var bottomSheet: BottomSheetLayout? = null
    private var featureId: String? = null
    private var category: Exhibitor2? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_timeline
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Only events whose type equals Post.typeName() are parsed. Other types are ignored, and
        // so are events that arrive before loadPosts has created the adapter.
        val post = if (event.type == Post.typeName()) Post(JsonParser.parse(event.item)) else null
        val adapter = adapter
        if (adapter != null && post != null) {
            adapter.updateItem(post)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypeRecord) {
        // Same filtering as the update handler, but the matching post is removed from the adapter.
        val post = if (event.type == Post.typeName()) Post(JsonParser.parse(event.item)) else null
        val adapter = adapter
        if (adapter != null && post != null) {
            adapter.removeItem(post)
        }
    }

    /**
     * The isAttached check stops a late categories result from touching a fragment that has left
     * its activity. Posts are requested once categories answer, whether or not they succeed. An
     * empty categories result leaves the list unbuilt.
     */
    override fun onInitView() {
        categoriesLoader!!.requestEmpty(object : ResultCallback<CategoryList2>() {
            override fun onFailure(list: List<*>?) {
                if (isAttached()) {
                    loadPosts()
                }
            }
            override fun onSuccess(data: CategoryList2) {
                if (isAttached()) {
                    val onlyCategory = data.getOnlyCategory()
                    if (onlyCategory != null && session != onlyCategory) {
                        session = onlyCategory
                    }
                    loadPosts()
                }
            }
        })
    }

    private fun loadPosts() {
                    // Each call builds a new layout manager, config and adapter and swaps them
                    // into the recycler view.
                    postsLoader!!.loadAsync(object : EventsCallback<PostList4>(this@TimelineFragment) {
                        override fun onLoaded(complete: Boolean, timelineItems: PostList4) {
                            val activity = getActivity()
                            this@TimelineFragment.layoutManager = LinearLayoutManager(activity)
                            val config = PresentationListConfig(this@TimelineFragment.postsLoader, this@TimelineFragment.getView(), this@TimelineFragment.layoutManager, false, "", MapUtils.emptyMap(), MapUtils.emptyMap())
                            // Needs featureId from onCreate and bottomSheet from bindViews. The
                            // same config object is also added as the scroll listener below.
                            this@TimelineFragment.adapter = PostsAdapter(this@TimelineFragment.requireActivity(), this@TimelineFragment.level, this@TimelineFragment.featureId!!, timelineItems, config, this@TimelineFragment.requireView(), this@TimelineFragment.bottomSheet!!)
                            recyclerView!!.setLayoutManager(this@TimelineFragment.layoutManager)
                            recyclerView!!.setHasFixedSize(false)
                            // The recycler view gets the wrapped adapter, while this.adapter keeps
                            // the unwrapped one for later updates.
                            recyclerView!!.setAdapter(this@TimelineFragment.wrapAdapter(this@TimelineFragment.adapter!!))
                            recyclerView!!.addOnScrollListener(config)
                            RecyclerUtils.initialise(recyclerView)
                            // Runs only after the adapter is attached, so the content is revealed
                            // with rows already present.
                            this@TimelineFragment.revealContent()
                        }
                    })
    }

    override fun onContentShown() {
        // Passes a non-null event whose onComplete does nothing, so this refresh replaces the list
        // rather than queueing into it.
        onEventRefresh(object : ActivityEvent() {
            override fun onComplete() {}
        })
    }

    override fun onEventRefresh(activityEvent: ActivityEvent?) {
        // The request's answer decides whether a load follows. On either outcome the event is
        // completed right away, before any loaded data arrives.
        postsLoader!!.requestEmpty(object : ResultCallback<PostList4>() {
            override fun onFailure(list: List<*>?) {
                activityEvent?.onComplete()
            }

            override fun onSuccess(data: PostList4) {
                activityEvent?.onComplete()
                postsLoader!!.loadAsync(object : EventsCallback<PostList4>(this@TimelineFragment) {
                    override fun onLoaded(complete: Boolean, data: PostList4) {
                        // A non-null event replaces every item. A null event queues the new items
                        // without changing the visible list, unless refreshNeeded is set. For
                        // example, after a post is created with RESULT_OK, the next null-event
                        // refresh queues the items, applies them and clears the flag.
                        if (activityEvent != null) {
                            // Both branches expect loadPosts to have created the adapter already.
                            adapter!!.replaceItems(data)
                        } else {
                            adapter!!.queueNewItems(data)
                            // A post was just created, so show the queued items right away
                            if (refreshNeeded) {
                                adapter!!.applyPendingItems()
                                refreshNeeded = false
                            }
                        }
                    }
                })
            }
        })
    }

    override fun bindViews() {
        // The views must be bound before applyStyles and the click listeners run, because both
        // dereference them with !!.
        messageButton = requireView().findViewById(R.id.action_message) as FloatingActionButton
        photoButton = requireView().findViewById(R.id.action_photo) as FloatingActionButton
        overlayView = requireView().findViewById(R.id.overlay)
        actionsMenu = requireView().findViewById(R.id.fab_menu) as FloatingActionsMenu
        bottomSheet = requireView().findViewById(R.id.bottom_sheet) as BottomSheetLayout
        placeholderView = requireView().findViewById(R.id.layout_placeholder)
        // The placeholder starts hidden every time the views are bound.
        placeholderView!!.visibility = View.GONE
        recyclerView = requireView().findViewById(R.id.fragment_recycler) as RecyclerView
    }

    override fun applyStyles() {
        themer.applyTheme(requireView())
        // The menu button and both action buttons take the accent colour, and their icons are
        // bitmaps drawn in the theme's icon colour.
        actionsMenu!!.setmAddButtonColorNormal(themer.accentColor())
        messageButton!!.setColorNormal(themer.accentColor())
        messageButton!!.setIconDrawable(BitmapDrawable(requireActivity().getResources(), ImageUtils.createBitmap(requireActivity(), R.drawable.ic_message, themer.iconColor())))
        photoButton!!.setColorNormal(themer.accentColor())
        photoButton!!.setIconDrawable(BitmapDrawable(requireActivity().getResources(), ImageUtils.createBitmap(requireActivity(), R.drawable.ic_photo, themer.iconColor())))
        // Button titles come from localised keys, not from the layout.
        messageButton!!.setTitle(localiser.getString2("timeline.labels.message"))
        photoButton!!.setTitle(localiser.getString2("timeline.labels.photo"))
    }

    override fun setupClickListeners() {
        bindClickListeners()
        logger.log(this, themer)
    }

    private fun bindClickListeners() {
        // The overlay is only shown while the actions menu is expanded
        actionsMenu!!.setOnFloatingActionsMenuUpdateListener(object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuCollapsed() {
                overlayView!!.visibility = View.GONE
            }

            override fun onMenuExpanded() {
                overlayView!!.visibility = View.VISIBLE
            }
        })
        messageButton!!.setOnClickListener { this@TimelineFragment.onMessageClicked(it) }
        photoButton!!.setOnClickListener { this@TimelineFragment.onPhotoClicked(it) }
    }

    private fun onMessageClicked(view: View) {
        openComposer(PostType.PLAIN_TEXT)
    }

    private fun onPhotoClicked(view: View) {
        // The photo sheet opens only from runIfAllowed's callback.
        PermissionHelper.runIfAllowed(this.activity, this.level) {
            collapseMenuAndShowSheet()
        }
    }

    private fun collapseMenuAndShowSheet() {
        actionsMenu!!.collapse()
        showPhotoSheet()
    }

    private fun showPhotoSheet() {
        // Taps on the sheet's items go to onSheetItemClicked.
        val sheet = MenuSheetView(
            requireActivity(), MenuSheetView.MenuType.LIST, localiser.getString2("timeline.labels.upload_photo")
        ) { item ->
            this@TimelineFragment.onSheetItemClicked(
                item
            )
        }
        sheet.inflateMenu(R.menu.menu_photo)
        val menu = sheet.getMenu()
        val menuItemGallery = menu.findItem(R.id.menu_item_photo_gallery)
        val menuItemCamera = menu.findItem(R.id.menu_item_photo_camera)
        // Both item titles are replaced with localised strings after the menu is inflated.
        menuItemGallery.setTitle(localiser.getString2("timeline.labels.from_gallery"))
        menuItemCamera.setTitle(localiser.getString2("timeline.labels.take_photo"))
        bottomSheet!!.showWithSheetView(sheet)
    }

    private fun onSheetItemClicked(item: MenuItem): Boolean {
        // The sheet is dismissed first, and true is returned for every item to mark the tap as
        // handled.
        if (bottomSheet!!.isSheetShowing()) {
            bottomSheet!!.dismissSheet()
        }
        if (item.itemId == R.id.menu_item_photo_gallery) {
            openComposer(PostType.IMAGE_GALLERY)
        } else if (item.itemId == R.id.menu_item_photo_camera) {
            // The camera path asks for the CAMERA runtime permission through Dexter and opens the
            // composer only when it is granted. Only the grant callback is overridden, so a denial
            // does nothing.
            Dexter.withActivity(getActivity()).withPermission("android.permission.CAMERA").withListener(object : BasePermissionListener() {
                override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
                    this@TimelineFragment.openComposer(PostType.IMAGE_CAMERA)
                }
            }).check()
        }
        return true
    }

    private fun openComposer(postType: PostType) {
        val intent = Intent(this.activity, CreatePostActivity::class.java)
        // The composer receives the post type as a serializable "mode", with the title field
        // shown.
        val intentBuilder = IntentBuilder(intent).withLevel(this.level).putSerializable("mode", postType).putBoolean("show_title", true)
        intentBuilder.putString("category_id", this.category?.id).putString("feature_id", this.featureId).build()
        // Request code 1002 is the one onActivityResult checks for.
        this.startActivityForResult(intent, CREATE_POST_REQUEST_CODE)
    }

    override fun onContentRendered() {
        val currentUser = userService.getCurrentUser()
        // Admins see all three controls whatever the settings say. For other users, the menu turns
        // INVISIBLE, keeping its space, only when neither content type is allowed, and each button
        // is removed separately. For example, post_text false and post_image true hides only the
        // message button.
        if (currentUser != null && currentUser.isAdmin) {
            actionsMenu!!.setVisibility(View.VISIBLE)
            messageButton!!.visibility = View.VISIBLE
            photoButton!!.visibility = View.VISIBLE
        } else {
            if (!feedSettings!!.isAnyPostContentShown()) {
                actionsMenu!!.setVisibility(View.INVISIBLE)
            }
            if (!feedSettings!!.isPostTextShown()) {
                messageButton!!.visibility = View.GONE
            }
            if (!feedSettings!!.isPostImageShown()) {
                photoButton!!.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a RESULT_OK for this fragment's create request, arriving while the fragment is
        // attached, marks a refresh as needed.
        if (isAttached() && requestCode == CREATE_POST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            refreshNeeded = true
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = getArguments()
        // The arguments must carry feature_id. The !! operators fail here if the arguments are
        // missing, and below if no feature matches the id.
        featureId = arguments!!.getString("feature_id")
        val settingsLoader = level.createSettingsLoader(requireActivity())
        val community = settingsLoader.load()
        val feature = community.findFeatureById(featureId!!)
        // The feature's config may be null; FeedSettings falls back to an empty config in that
        // case.
        feedSettings = FeedSettings(feature!!.config)

        postsLoader = PostRepository(requireActivity(), featureId!!, level)
        categoriesLoader = ForumRepository(requireActivity(), featureId!!, level)
    }

    override fun onDestroyView() {
        // Unregistering here matches the registration in onViewCreated, so the onEvent handlers
        // receive events only while the fragment has a view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Registering after super.onViewCreated means events are delivered only once the view
        // exists.
        EventBus.getDefault().register(this)
    }

    companion object {
        private const val CREATE_POST_REQUEST_CODE = 1002
    }
}
