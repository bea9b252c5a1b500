/*
 * Shows a feature's exhibitors in two lists: those whose membership includes the current user
 * (listView) and all others (recyclerView), each backed by its own ExhibitorAdapter. Category
 * filter, search query and sort order live in fields and are pushed to both adapters together
 * through notifyFiltersChanged. Filter and sort changes arrive as EventBus events, and search
 * changes arrive from SearchableComponent. onCreate must find "feature_id" before anything else
 * runs, because it initialises featureId and exhibitorsService. onInitView builds the lists, while
 * onContentShown and refresh re-fetch and rebuild only when the fetched collection differs.
 */
package app.booths

import io.aida.plato.R

import android.os.Bundle
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.BaseBindingFragment
import app.defaults.Level
import app.events.ActivityEvent
import app.feature2.EventsCallback
import app.feature2.ExhibitorAnalytics
import app.feature2.ResultCallback
import app.home_screen.RefreshEvent
import app.json.JsonBuilder
import app.model.Exhibitor
import app.model.ItemCollection
import app.recycler.RecyclerUtils
import app.search.SearchListener
import app.search.SearchableComponent
import utils.BundleUtils
import app.util.InsetsUtils as LayoutUtils

class BoothListFragment : BaseBindingFragment<app.ui.binding.ListBinding>() {
    /**
     * Last collection received; fetchExhibitors compares against it to skip needless rebuilds.
     */
    private var allExhibitors: ItemCollection = ItemCollection()
    /**
     * Assigned only in onCreate, and only when a feature id is present.
     */
    private lateinit var exhibitorsService: ExhibitorAnalytics
    /**
     * Null until the first loadBooths result, so filter or search changes before that are no-ops.
     */
    private var myBoothsAdapter: ExhibitorAdapter? = null
    private var otherBoothsAdapter: ExhibitorAdapter? = null
    /**
     * Replaced by FilterCategoriesHolder events; a non-empty value makes isVisibleAt return true.
     */
    private var selectedCategories: app.model.CategoryCollection = app.model.CategoryCollection()
    private lateinit var featureId: String
    private var searchHelper: SearchableComponent? = null
    private var searchQuery: String = ""
    private var myBooths: ItemCollection = ItemCollection()
    private var otherBooths: ItemCollection = ItemCollection()
    private var sortOrder: BoothSortOrder = BoothSortOrder.DEFAULT

    /**
     * Runs on the main thread once onViewCreated has registered this fragment; applies the new
     * categories to both lists, then posts RefreshEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: app.booths.FilterCategoriesHolder) {
        this.selectedCategories = event.categories
        this.notifyFiltersChanged()
        org.greenrobot.eventbus.EventBus.getDefault().post(RefreshEvent())
    }

    /**
     * Same flow as the category handler, but for the sort order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: app.booths.SortChangedEvent) {
        this.sortOrder = event.sortOrder
        this.notifyFiltersChanged()
        org.greenrobot.eventbus.EventBus.getDefault().post(RefreshEvent())
    }

    /**
     * The callback is completed on both failure and success, but only while attached; a successful
     * result triggers loadBooths only when it is not equal to allExhibitors.
     */
    private fun fetchExhibitors(callback: ActivityEvent?) {
        this.exhibitorsService.requestEmpty(object : ResultCallback<ItemCollection>() {
            override fun onFailure(errors: List<*>?) {
                if (isAttached) callback?.onComplete()
            }

            override fun onSuccess(items: ItemCollection) {
                // When detached, returns before completing the callback, so no view is touched.
                if (!isAttached) return
                callback?.onComplete()

                if (allExhibitors != items) {
                    allExhibitors = items
                    loadBooths()
                }
            }
        })
    }

    /**
     * Hides both section headers first and shows them again only after a result with at least one
     * of the user's booths.
     */
    private fun loadBooths() {
        binding.emptyText.visibility = View.GONE
        binding.titleText.visibility = View.GONE

        exhibitorsService.loadAsync(object : EventsCallback<ItemCollection>(this) {
            override fun onResult(refresh: Boolean, allBooths: ItemCollection) {
                // The async result replaces whatever fetchExhibitors stored.
                this@BoothListFragment.allExhibitors = allBooths
                val currentUser = userService.getCurrentUser()

                // Booths the current user belongs to
                myBooths = ItemCollection(allExhibitors.filter { item ->
                    val b = item as Exhibitor
                    b.containsUser(currentUser)
                })

                // Fresh adapters and layout managers are created on every result, which replaces
                // any earlier ones.
                myBoothsAdapter = ExhibitorAdapter(requireActivity(), myBooths, level, featureId)
                myBoothsAdapter?.let { adapter ->
                    binding.listView.layoutManager = LinearLayoutManager(activity)
                    binding.listView.adapter = wrapAdapter(adapter)
                }

                // All remaining booths
                otherBooths = ItemCollection(allExhibitors.filter { item ->
                    val b = (item as Exhibitor)
                    !b.containsUser(currentUser)
                })

                otherBoothsAdapter = ExhibitorAdapter(requireActivity(), otherBooths, level, featureId)
                otherBoothsAdapter?.let { adapter ->
                    binding.recyclerView.layoutManager = LinearLayoutManager(activity)
                    binding.recyclerView.adapter = wrapAdapter(adapter)
                }
                // Reapplies the current categories, query and sort to the new adapters, so a
                // reload keeps the user's filters.
                notifyFiltersChanged()

                // Headers appear only when the user belongs to a booth; with zero such booths both
                // labels stay GONE.
                if (!myBooths.isEmpty()) {
                    binding.emptyText.visibility = View.VISIBLE
                    binding.titleText.visibility = View.VISIBLE
                }

                revealContent()
            }
        })
    }

    /**
     * Both adapters receive the same three values, and a null adapter is skipped.
     */
    fun notifyFiltersChanged() {
        myBoothsAdapter?.applyFilter(selectedCategories, searchQuery, sortOrder)
        otherBoothsAdapter?.applyFilter(selectedCategories, searchQuery, sortOrder)
    }

    override fun onEventRefresh(callback: ActivityEvent?) {
        fetchExhibitors(callback)
    }

    override fun inflateBinding(inflater: android.view.LayoutInflater): app.ui.binding.ListBinding {
        return app.ui.binding.ListBinding.inflate(inflater)
    }

    override fun getTitleRes(): Int = R.string.ic__booths_action_filter

    override fun getSubtitleRes(): Int = R.string.ic__booths_action_sort

    /**
     * Opens the filter dialog with level, featureId and a JSON string holding the categories'
     * toString form.
     */
    override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            val dialog = ExhibitorFilterFragment()
            val filterData = JsonBuilder()
                .put("categories", selectedCategories.toString())
                .build().toString()
            val args = Bundle().apply {
                BundleUtils.putLevel(this, level)
                putString("feature_id", featureId)
                putString("filter", filterData)
            }
            dialog.arguments = args
            dialog.loadData()
            dialog.show(fm, featureId)
        }
        // Reports success even when no fragment manager was available and no dialog was shown.
        callback?.onSuccess(true)
    }

    /**
     * Passes the enum's value string, e.g. "booth_no", which SortDialogFragment turns back into an
     * order with fromValue.
     */
    override fun onActionTwoClicked(callback: ResultCallback<Boolean>?) {
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            val dialog = SortDialogFragment()
            val args = Bundle().apply {
                BundleUtils.putLevel(this, level)
                putString("feature_id", featureId)
                putString("sort_by", sortOrder.toString())
            }
            dialog.arguments = args
            dialog.loadData()
            dialog.show(fm, featureId)
        }
        callback?.onSuccess(true)
    }

    /**
     * True whenever at least one category is selected, whatever the context or level.
     */
    override fun isVisibleAt(context: android.content.Context, level: Level): Boolean {
        return !selectedCategories.isEmpty()
    }

    /**
     * True whenever a non-default sort order is active.
     */
    override fun isHiddenAt(context: android.content.Context, level: Level): Boolean {
        return sortOrder != BoothSortOrder.DEFAULT
    }

    override fun onInitView() {
        loadBooths()
    }

    override fun onContentShown() {
        fetchExhibitors(null)
    }

    override fun applyTheme() {
        RecyclerUtils.applyDefaults(binding.listView)
        RecyclerUtils.applyDefaults(binding.recyclerView)

        // Window insets are applied to the container with id insets_complex.
        val insetsComplex = requireView().findViewById<View>(R.id.insets_complex) as ViewGroup
        LayoutUtils.applyInsets(insetsComplex)
    }

    override fun setupViews() {
        themer.themeViews(requireView(), emptyList(),
            listOf(binding.emptyText, binding.titleText)
        )
        // emptyText serves as the header for the user's booths and titleText as the header for all
        // booths.
        binding.emptyText.text = localiser.localize("booths.labels.my_booth")
        binding.titleText.text = localiser.localize("booths.labels.all_booths")
    }

    override fun setupListeners() {
        searchHelper = SearchableComponent().apply {
            setup(requireActivity(), requireView(), themer, localiser, false, null, null,
                object : SearchListener() {
                    override fun onQueryChanged(query: String) {
                        // Queries are ignored until loadBooths has created at least one adapter.
                        if (myBoothsAdapter == null && otherBoothsAdapter == null) return
                        searchQuery = query
                        notifyFiltersChanged()
                    }

                    override fun onSearchOpened() {}
                    // Clearing search counts as an empty query.
                    override fun onSearchCleared() = onQueryChanged("")
                }
            )
        }
        logger.attach(this, themer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments or "feature_id", the host activity is finished and featureId stays
        // uninitialised.
        val args = arguments
        if (args != null) {
            val id = args.getString("feature_id")
            if (id != null) {
                featureId = id
                exhibitorsService = ExhibitorAnalytics(requireActivity(), level, featureId)
                return
            }
        }
        activity?.finish()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }
}
