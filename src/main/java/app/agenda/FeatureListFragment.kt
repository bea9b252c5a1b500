/*
 * Shows a paged list of users for one session, filled through SessionApi.listRsvps, inside a
 * bottom-sheet list. onCreate reads the session JSON and feature id from the arguments and builds
 * the loader and layout manager. onContentShown resets paging and fetches page 1. It rebuilds the
 * adapter through setupList only when that result differs from items. The scroll listener added in
 * setupList calls loadNextPage near the list's end, which appends page + 1. The loading and
 * endReached flags keep those requests from overlapping or running past the last page.
 */
package app.agenda

import app.recycler.RecyclerUtils
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingFragment
import ui.getString
import app.feature.NoContentView
import app.feature2.ResultCallback
import app.feature2.SessionApi
import app.model.Session
import app.model.UserList
import app.profile2.ConnectionsAdapter
import app.ui.binding.BottomSheetListBinding
import app.util.ImageUtils
import app.json.JsonParser
import markdown.themeDividers

class FeatureListFragment : BaseBindingFragment<BottomSheetListBinding>() {
    private var adapter: ConnectionsAdapter? = null
    private var loader: SessionApi? = null
    private var layoutManager: LinearLayoutManager? = null
    private var emptyStateView: NoContentView? = null
    private var session: Session? = null
    var items: UserList = UserList()
        private set
    /**
     * The last page appended. It advances only when a page returns users, so after a failure the
     * next scroll asks for the same page + 1 again.
     */
    private var page = 1
    /**
     * True while a next-page request is pending, so scrolling cannot start a duplicate request.
     */
    private var loading = false
    /**
     * Set when a page comes back empty; scroll loading stays off until onContentShown clears it.
     */
    private var endReached = false
    private var loaded = false

    private fun submitToAdapter(data: UserList) {
        adapter!!.addUsers(data)
    }

    private fun setupList() {
        // A new adapter is built over the current items each time setupList runs, replacing the
        // one the recycler showed before.
        this.adapter = ConnectionsAdapter(requireActivity(), level, items, false, true)
        binding.recyclerView.run {
            layoutManager = this@FeatureListFragment.layoutManager
            setHasFixedSize(true)
            adapter = wrapAdapter(this@FeatureListFragment.adapter!!)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val visibleItemCount = this@FeatureListFragment.layoutManager!!.childCount
                    val totalItemCount = this@FeatureListFragment.layoutManager!!.itemCount
                    val pastVisibleItems = this@FeatureListFragment.layoutManager!!.findLastVisibleItemPosition()
                    if (!loading && !endReached) {
                        // load the next page once the list is within five items of its end
                        if (visibleItemCount + pastVisibleItems >= totalItemCount - 5) {
                            loadNextPage()
                        }
                    }
                }
            })
        }
        this.updateEmptyState()
        this.revealContent()
    }

    private fun updateEmptyState() {
        // The property is copied to a local so the null check smart-casts for the hasUsers call.
        val adapter = adapter
        if (adapter != null && adapter.hasUsers()) {
            emptyStateView?.hide()
        } else {
            emptyStateView?.show()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): BottomSheetListBinding {
        return BottomSheetListBinding.inflate(inflater)
    }

    fun loadNextPage() {
        loading = true
        binding.progressBar.visibility = View.VISIBLE
        loader!!.listRsvps(
            page + 1,
            null,
            session!!.identity,
            object : ResultCallback<UserList>() {
                override fun onFailure(errors: List<*>?) {
                    // The callback can arrive after the view is gone, so binding is touched only
                    // while attached.
                    if (isAttached) {
                        loading = false
                        binding.progressBar.visibility = View.GONE
                    }
                }

                override fun onSuccess(data: UserList) {
                    if (isAttached) {
                        if (data.isNotEmpty()) {
                            page++
                            submitToAdapter(data)
                        } else {
                            endReached = true
                        }
                        updateEmptyState()
                        loading = false
                        binding.progressBar.visibility = View.GONE
                    }
                }
            })
    }

    override fun onInitView() {
        setupList()
    }

    override fun onContentShown() {
        // Paging state returns to its start so page 1 is fetched afresh and scroll loading can
        // resume.
        RecyclerUtils.reset(adapter, layoutManager)
        page = 1
        loading = false
        binding.progressBar.visibility = View.GONE
        endReached = false
        loader!!.listRsvps(
            page,
            null,
            session!!.identity,
            object : ResultCallback<UserList>() {
                // A failed first-page fetch is ignored and leaves whatever list is already shown.
                override fun onFailure(errors: List<*>?) {}

                override fun onSuccess(data: UserList) {
                    if (isAttached) {
                        // Equal data skips setupList, so the adapter and scroll listener are not
                        // rebuilt needlessly.
                        if (items != data) {
                            items = data
                            setupList()
                        }
                        loaded = true
                    }
                }
            })
    }

    override fun onDestroyView() {
        // The binding may already be released, so the recycler is released only when it still
        // exists.
        if (hasBinding()) RecyclerUtils.release(binding.recyclerView)
        super.onDestroyView()
    }

    override fun applyTheme() {
        themer.applyTheme(requireView())
        binding.progressBar.indeterminateTintList =
            ColorStateList.valueOf(
                ImageUtils.Colors.withAlpha(
                    themer.primaryColor(),
                    0.5f
                )
            )
        binding.recyclerView.themeDividers(themer)
    }


    override fun onEmptyHook() {
        this.emptyStateView = NoContentView().apply {
            bind(
                requireActivity(),
                requireView(),
                null,
                localiser.getString("connect.labels.no_items"),
                themer,
                localiser
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both "feature_id" and "session" arguments are required; a missing one throws at the !!
        // below.
        val nonNullArgs = arguments!!
        val featureId = nonNullArgs.getString("feature_id")
        val sessionJson = nonNullArgs.getString("session")
        val jsonObject = JsonParser.parse(sessionJson!!)
        session = Session(jsonObject)
        loader = SessionApi(requireActivity(), featureId!!, level)
        layoutManager = LinearLayoutManager(activity)
    }
}
