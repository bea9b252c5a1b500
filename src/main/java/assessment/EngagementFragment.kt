/*
 * Lists the assessments of the feature whose id comes in the "feature_id" argument, keeping them
 * in a SortedItemList4. `onCreate` builds the repository. `bindViews` finds the list, empty view
 * and swipe layout. `setupRecyclerView` uses those views through `!!`, so it depends on them being
 * found first. Each async load replaces `data`, builds a new AssessmentListAdapter and reveals the
 * content. Showing the content reloads when the stored list differs, then syncs assessment
 * results; each result updates its matching row. Between `onViewCreated` and `onDestroyView` the
 * fragment is registered on the event bus, and events for the assessment type update rows too.
 */
package assessment

import io.aida.plato.R

import android.os.Bundle
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.PresentationListConfig
import app.bus.EventHub
import app.chat.ui.BaseFragment
import app.comments.list.ItemTypePair
import app.events.ActivityEvent
import app.feature2.AssessmentRepository
import app.feature2.AssessmentResultRepository
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.Assessment
import app.model.Assessment2
import app.model.Item
import app.model.SortedItemList4
import app.recycler.RecyclerUtils
import app.util.PermissionHelper

class EngagementFragment : BaseFragment() {

    inner class AssessmentResultCallback : ResultCallback<Any?>() {
        override fun onResult(item: Any?) {

            val result = item as Assessment2

            // The local `data` is not yet in scope in its own initializer, so the right side reads
            // the fragment's `data` field. The result's `assessmentId` is looked up there, and a
            // miss gives null, which is ignored.
            val data = data.findItemById(result.assessmentId)

            data?.let {
                if (adapter != null) {
                    // The list's own entry is passed to `updateItem`, not the Assessment2 result.
                    adapter!!.updateItem(data)
                }
            }
        }

        override fun onFailure(list: List<*>?) {}
    }

    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null

    /**
     * Starts empty, so the `onContentShown` comparison works before the first load.
     */
    private var data: SortedItemList4 = SortedItemList4()
    private var adapter: AssessmentListAdapter? = null
    private var loader: AssessmentRepository? = null
    /**
     * Set in `onCreate`; reading it earlier throws.
     */
    private lateinit var featureId: String
    private var layoutManager: LinearLayoutManager? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Keeps the last scroll listener added, so `setupRecyclerView` can remove it before adding the
     * new one.
     */
    private var scrollConfig: PresentationListConfig? = null

    override fun getLayoutId(): Int {
        return R.layout.assess_list
    }

    override fun onInitView() {

        registerDataListener()

    }
    override fun onContentShown() {

        // Reload the list when the stored data differs from what is shown
        loader!!.requestEmpty(object : ResultCallback<Any?>() {
            override fun onResult(item: Any?) {

                val allItems = item as SortedItemList4

                // A stored list that arrives after detach is ignored. A reload only happens when
                // `SortedItemList4`'s `equals` reports a difference from `data`.
                if (isAttached()) {
                    if (data != allItems) {
                        registerDataListener()
                    }
                }
            }

            override fun onFailure(list: List<*>?) {}
        })

        // Result syncing only starts if the permission check lets the block run.
        PermissionHelper.checkPermissionAndRun(activity, level) { loadFeature() }
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun bindViews() {
        recyclerView = requireView().findViewById<View>(R.id.lv_assessment) as RecyclerView
        emptyView = requireView().findViewById(R.id.tv_empty_listitem)
        // The empty-state view starts hidden.
        emptyView!!.visibility = View.GONE
        RecyclerUtils.configure(recyclerView)
        refreshLayout = requireView().findViewById<View>(R.id.swipe_layout_assessment) as SwipeRefreshLayout
    }

    override fun applyTheme() {
        themer.themeView(requireView())
    }

    override fun setupListeners() {

        refreshLayout!!.setOnRefreshListener {
            // A pull only refreshes the current adapter and stops the spinner; the repository is
            // not asked for new data.
            stopRefreshing()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments!!
        // `!!` throws if arguments or the "feature_id" key are missing.
        featureId = args.getString("feature_id")!!

        loader = AssessmentRepository(requireActivity(), featureId, level)
    }

    override fun onDestroyView() {
        // Pairs with registering in `onViewCreated`, so bus events stop once the view is gone.
        EventHub.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Only events whose type equals `Assessment.TYPE_NAME` are handled. Before the first load
        // `adapter` is null and the event is dropped.
        if (event.type == Assessment.TYPE_NAME) {

            val assessment = Assessment(JsonParser.parseJson(event.item))
            adapter?.updateItem(assessment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventHub.getDefault().register(this)
    }

    private fun registerDataListener() {
        loader!!.loadAsync(object : EventsCallback<Any>(this@EngagementFragment) {
            override fun onLoaded(success: Boolean, data: Any) {

                onDataLoaded(data as SortedItemList4)
            }

            fun onDataLoaded(data: SortedItemList4) {

                this@EngagementFragment.data = data
                setupRecyclerView()
                revealContent()
            }
        })
    }

    private fun setupRecyclerView() {

        // A load that finishes after the activity or view is gone skips the rebuild.
        if (activity == null || view == null) {
            return
        }

        layoutManager = LinearLayoutManager(activity)

        // The same config object is the adapter's listener and the list's scroll listener.
        val config = PresentationListConfig(loader, view, layoutManager, false, "",
                emptyMap(), emptyMap())

        adapter = AssessmentListAdapter(requireActivity(), data, config,
                requireView(), level, featureId)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = wrapAdapter(adapter!!)
        // Removing the old listener keeps reloads from stacking scroll listeners.
        scrollConfig?.let { recyclerView!!.removeOnScrollListener(it) }
        recyclerView!!.addOnScrollListener(config)
        scrollConfig = config
    }

    private fun loadFeature() {

        // A new result repository is built on each call; every result goes to an
        // AssessmentResultCallback.
        AssessmentResultRepository(requireActivity(), featureId, level)
                .syncAllWithCallback(AssessmentResultCallback())
    }

    private fun stopRefreshing() {
        adapter!!.refresh()
        refreshLayout!!.isRefreshing = false
    }
}
