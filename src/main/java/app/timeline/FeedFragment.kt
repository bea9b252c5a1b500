/*
 * Loads a forum's categories through ForumRepository and shows them as a three-column grid with a
 * themed title and an empty-state view. onCreate must run first, because it reads the "feature_id"
 * argument and builds the repository from it. The first view setup and every refresh event both
 * call onContentShown, which starts the request. On failure the callback shows the empty view. On
 * a result, it stores the new group and rebuilds the grid only when that group differs from the
 * one already held in featureData.
 */
package app.timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.base.AdapterListener
import app.chat.ui.BaseBindingFragment
import app.events.ActivityEvent
import app.feature2.ForumRepository
import app.feature2.ResultCallback
import app.json.JsonBuilder
import app.ui.binding.FeedBinding
import app.model.CategoryList2
import app.model.StoreGroup

/**
 * The forum root: the forum's categories in a three-column grid under a
 * Categories title.
 */
class FeedFragment : BaseBindingFragment<FeedBinding>() {

    /**
     * Starts as a group built from a fresh JsonBuilder result, so the first group received in
     * handleCategories is compared against this placeholder rather than against null.
     */
    private var featureData = StoreGroup(JsonBuilder().build())
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var featureId: String
    private lateinit var adapter: ForumCategoryAdapter
    private lateinit var presenter: ForumRepository

    /**
     * Each call creates a new layout manager and a new adapter and replaces the old ones. It needs
     * the fragment's view to exist, since it calls requireView.
     */
    private fun setUpRecycler() {
        val gridLayoutManager = GridLayoutManager(activity, 3)
        binding.cover.setCover(featureData.cover)

        // The listener's onLoadMore is empty, so scrolling to the end of the grid loads nothing
        // more.
        val listener = PostsGridListener(gridLayoutManager)
        adapter = ForumCategoryAdapter(
            requireActivity(),
            featureData.categories,
            getLevel(),
            listener,
            this.requireView(),
            featureId
        )

        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = wrapAdapter(adapter)
    }

    override fun onInitView() {
        onContentShown()
    }

    override fun onContentShown() {
        presenter.requestEmpty(object : ResultCallback<CategoryList2>() {
            override fun onFailure(data: List<*>?) {
                // The request may finish after the fragment has detached, so the binding is
                // touched only while attached.
                if (isAttached()) {
                    showEmptyView()
                    revealContent()
                }
            }

            override fun onResult(data: CategoryList2) {
                handleCategories(data)
            }

            fun handleCategories(categoryList: CategoryList2) {
                if (isAttached()) {
                    // A null group falls through, which leaves the current grid and the empty
                    // view's visibility as they were.
                    val group = categoryList.getOnlyCategory()
                    // Rebuild the grid only when the received group differs from the shown one.
                    if (group != null && featureData != group) {
                        featureData = group
                        setUpRecycler()
                        hideEmptyView()
                        revealContent()
                    }
                }
            }
        })
    }

    /**
     * A refresh reruns the whole request; if the group is unchanged, the grid is not rebuilt.
     */
    override fun onEventRefresh(activityEvent: ActivityEvent?) {
        onContentShown()
    }

    private fun hideEmptyView() {
        binding.emptyView.visibility = View.GONE
    }

    override fun setupViews() {
        themer.applyTo(requireView(), listOf(binding.titleView, binding.emptyView), ArrayList())

        binding.emptyView.setTextColor(themer.getAccent())
        binding.titleView.text = localiser.getString("forum.labels.categories")
    }

    private fun showEmptyView() {
        binding.emptyView.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws NullPointerException if the fragment has no arguments or no "feature_id" string.
        featureId = arguments!!.getString("feature_id")!!
        presenter = ForumRepository(requireActivity(), featureId, getLevel())
    }

    override fun inflateBinding(inflater: LayoutInflater) =
        FeedBinding.inflate(inflater)

    class PostsGridListener(layoutManager: GridLayoutManager?) :
        AdapterListener(layoutManager) {

        override fun onLoadMore() {
        }
    }
}
