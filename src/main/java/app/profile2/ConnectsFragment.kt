/*
 * Shows a feature's connection groups either as one tab per group in a ViewPager or, while a
 * search, filter or non-default sort is active, as a single paged RecyclerView that queries the
 * selected group. ConnectApi fills connectsData, from which setupTabs builds the tab fragments and
 * subscribeConnects creates a fresh ConnectionsAdapter. Filter and sort changes arrive as
 * FormItemsHolder and SortChangedEvent on EventBus, and keywords come from SearchableComponent.
 * Every list query goes through fetchConnects, which applies a response only while searchQuery,
 * filters, sortBy and selectedGroup still match the request. The fields page, loading and
 * emptyResult are shared with ConnectsScrollListener to drive paging.
 */
package app.profile2

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.chat.ui.BaseBindingFragment
import app.chat.ui.BaseFragment
import app.defaults.Level
import app.events.ActivityEvent
import app.feature.NoContentView
import app.feature2.ConnectApi
import app.feature2.ConnectGroupUsersApi
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.form.FormItemList
import app.home_screen.RefreshEvent
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.model.AnswerList2
import app.model.Community
import app.model.ConnectionIdentity
import app.model.Section2
import app.model.UserList
import app.search.SearchListener
import app.search.SearchableComponent
import app.ui.binding.TabbedPagerBinding
import utils.BundleUtils
import app.util.ImageUtils
import app.util.StringUtils
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.feature.FeaturePagerAdapter as ViewPagerAdapter
import app.agora.RtcManager as AgoraRoom
import io.sentry.Sentry

class ConnectsFragment : BaseBindingFragment<TabbedPagerBinding>() {

    /**
     * Settings loaded in onCreate; used only to check that the feature exists.
     */
    private lateinit var organisation: Community

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A "feature_id" argument is required, because a missing value throws here.
        featureId = arguments?.getString("feature_id")!!
        connectsService = ConnectApi(requireActivity(), featureId, level)
        searchableComponent = SearchableComponent()

        layoutManager = LinearLayoutManager(activity)

        val settingsLoader = level.createSettingsLoader(requireActivity())
        organisation = settingsLoader.load()
        val feature = organisation.findFeatureById(featureId)
        // When the feature is absent from the loaded settings, the hosting activity is finished
        // and presenter stays null.
        if (feature != null) {
            presenter = AgoraRoom(requireActivity())
        } else {
            activity?.finish()
        }

    }

    override fun inflateBinding(inflater: LayoutInflater) = TabbedPagerBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so the view-touching handlers below
        // only run while the binding exists.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FormItemsHolder) {
        applyFilters(event.formItems)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SortChangedEvent) {
        onSortChanged(event.sortBy)
    }

    /**
     * Builds a JSON array of {"k","v"} objects from the items that have a value. A non-empty array
     * switches to the flat list and fetches page 1. An empty array clears filters, and the pager
     * returns only if there is also no keyword and the sort is DEFAULT. Example: three items with
     * one value give an array of length 1, so the list is shown. Requires connectsData to hold a
     * single connection.
     */
    private fun applyFilters(items: FormItemList) {
        EventBus.getDefault().post(RefreshEvent())
        val connect = connectsData.getSingle()!!

        // This compares against all groups, while groupAt counts only groups with an id, so
        // groupAt can still return null and end the method.
        if (tabPosition >= connect.connectGroups.size) {
            return
        }

        selectedGroup = groupAt(connect, tabPosition) ?: return
        val builder = JsonArrayBuilder()
        items
            .filter { it.hasValue() }
            .map { JsonBuilder().put("k", it.key).put("v", it.value).build() }
            .forEach { builder.add(it) }
        val filterValues = builder.build()
        if (filterValues.length() > 0) {
            filters = filterValues.toString()
            binding.pager.visibility = View.GONE
            binding.list.visibility = View.VISIBLE
            resetPaging()
            fetchConnects(connect, selectedGroup!!, searchQuery, filters, sortBy, page, null)
        } else {
            filters = ""
            resetPaging()
            if (searchQuery.isBlank() && sortBy == ProfileField.DEFAULT) {
                binding.pager.visibility = View.VISIBLE
                binding.list.visibility = View.GONE
            } else {
                fetchConnects(connect, selectedGroup!!, searchQuery, filters, sortBy, page, null)
            }
        }
    }

    /**
     * Any sort change, DEFAULT included, switches to the flat list and reloads from page 1.
     */
    private fun onSortChanged(sortBy: ProfileField) {
        EventBus.getDefault().post(RefreshEvent())
        this.sortBy = sortBy
        binding.pager.visibility = View.GONE
        binding.list.visibility = View.VISIBLE
        val connect = connectsData.getSingle()!!
        // tabPosition must match a tab's group here.
        selectedGroup = groupAt(connect, tabPosition)
        resetPaging()
        fetchConnects(connectsData.getSingle()!!, selectedGroup!!, searchQuery, filters, this.sortBy, page, null)
    }

    /**
     * Clears filters through applyFilters and then clears the search box. Runs on every tab
     * selection and whenever fresh data replaces connectsData.
     */
    private fun reloadFilters() {
        applyFilters(FormItemList())
        searchableComponent.clear()
    }

    /**
     * Indexes only groups with a non-empty group id, the same ones setupTabs turns into tabs, so a
     * tab index maps to its group. Example: groups [no id, B, C] at position 0 give B; an
     * out-of-range position gives null.
     */
    private fun groupAt(connect: ConnectionIdentity, position: Int): Section2? =
        connect.connectGroups.filter { StringUtils.isNotEmpty(it.group.id) }.getOrNull(position)

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun getTitleRes() = R.string.users

    override fun getSubtitleRes() = R.string.connect_text

    /**
     * The pager is the initial view and the flat list stays hidden until a search, filter or sort
     * replaces it.
     */
    override fun setupViews() {
        emptyStateHelper = NoContentView()
        val activity = requireActivity()
        emptyStateHelper!!.bind(activity, requireView(), null, localiser.getString("connect.labels.no_items"), themer, localiser)
        binding.list.visibility = View.GONE

        // onSearch runs only once data and the adapter exist. It always clears the list and resets
        // paging, but queries only for keywords longer than two characters. Example: "ab" empties
        // the list without a request, and "abc" fetches page 1.
        searchableComponent.attach(requireActivity(), view, themer, localiser, false, null, null, object : SearchListener() {
            override fun onSearch(keyword: String) {
                searchQuery = keyword
                val connect = connectsData.getSingle()
                if (connect != null && connect.connectGroups.size > 0) {
                    selectedGroup = groupAt(connect, tabPosition)
                    if (connectsAdapter != null) {
                        resetPaging()
                        if (keyword.length > 2 && !loading && !emptyResult) {
                            loadConnects(connect, selectedGroup!!, keyword, filters, sortBy, page, null)
                        }
                    }
                }
            }

            override fun onSearchOpened() {
                binding.pager.visibility = View.GONE
                binding.list.visibility = View.VISIBLE
            }

            // With no filters and the DEFAULT sort, closing search returns to the pager and reruns onSearch("").
            // Otherwise the filtered list is reloaded without a keyword.
            override fun onSearchClosed() {
                resetPaging()
                searchQuery = ""
                if (filters.isBlank() && sortBy == ProfileField.DEFAULT) {
                    binding.pager.visibility = View.VISIBLE
                    binding.list.visibility = View.GONE
                    // An empty keyword is under the three-character threshold, so this only resets
                    // paging and sends no request.
                    onSearch("")
                } else {
                    loadConnects(connectsData.getSingle(), selectedGroup!!, searchQuery, filters, sortBy, page, null)
                }
            }
        })
    }

    /**
     * Each tab receives the level, feature id, connection identity and the group's toString form
     * as arguments.
     */
    private fun createTabFragment(connect: ConnectionIdentity, group: Section2): ConnectsTabFragment {
        val fragment = ConnectsTabFragment()
        val args = Bundle()
        BundleUtils.putLevel(args, level)
        args.putString("feature_id", featureId)
        args.putString("connect_id", connect.identity)
        args.putString("group", group.toString())
        fragment.arguments = args
        return fragment
    }

    /**
     * Returns without touching loading when the connection or group is null. Otherwise sets
     * loading and shows the bar until the callback clears them.
     */
    private fun fetchConnects(
        connect: ConnectionIdentity?,
        selectedGroup: Section2?,
        keyword: String,
        filters: String,
        sortBy: ProfileField,
        page: Int,
        pageSize: Int?
    ) {
        if (connect == null || selectedGroup == null) {
            return
        }

        val api = ConnectGroupUsersApi(requireActivity(), level, featureId, connect.identity, selectedGroup.id)
        loading = true
        binding.loadingBar.visibility = View.VISIBLE

        api.listUsers(keyword, filters, sortBy, page, pageSize, object : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                val users = result as UserList
                // Callbacks that arrive after the fragment is detached skip all view and state
                // updates.
                if (isAttached()) {
                    // A response for an older keyword, filters or sort, or another group is dropped so it cannot
                    // overwrite the current list. page only advances when a result is applied.
                    // Page 1 replaces the list; later pages append.
                    if ((searchQuery == keyword) && (selectedGroup == this@ConnectsFragment.selectedGroup) &&
                        (this@ConnectsFragment.filters == filters) && (this@ConnectsFragment.sortBy == sortBy)) {
                        when (page) {
                            1 -> connectsAdapter?.replaceUsers(users)
                            else -> connectsAdapter?.addUsers(users)
                        }

                        this@ConnectsFragment.page = page
                    }

                    // The empty state reflects the adapter's whole content, not just this page.
                    if (connectsAdapter != null && connectsAdapter!!.hasUsers()) {
                        emptyStateHelper?.hide()
                    } else {
                        emptyStateHelper?.show()
                    }

                    // loading and emptyResult are updated even for a discarded stale response. An
                    // empty page sets emptyResult, which stops scroll paging until resetPaging.
                    loading = false
                    binding.loadingBar.visibility = View.GONE
                    emptyResult = users.isEmpty()
                }
            }

            // On failure, page and the list stay unchanged, so the next qualifying scroll requests
            // the same page again.
            override fun onFailure(result: List<*>?) {
                if (isAttached()) {
                    loading = false
                    binding.loadingBar.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Entry point for ConnectsScrollListener and the search listener; it forwards unchanged to
     * fetchConnects.
     */
    internal fun loadConnects(
        connect: ConnectionIdentity?,
        selectedGroup: Section2?,
        keyword: String,
        filters: String,
        sortBy: ProfileField,
        page: Int,
        pageSize: Int?
    ) {
        fetchConnects(connect, selectedGroup, keyword, filters, sortBy, page, pageSize)
    }

    /**
     * Callers run this before fetching page 1, so the list starts empty and the paging flags
     * cannot block the new request.
     */
    private fun resetPaging() {
        this.page = 1
        this.loading = false
        this.emptyResult = false
        binding.loadingBar.visibility = View.GONE
        connectsAdapter?.replaceUsers(UserList())
        emptyStateHelper?.hide()
    }

    /**
     * Each result rebuilds the tabs and replaces the adapter with an empty one. Old scroll
     * listeners are cleared first so only one paging listener stays attached. An
     * IllegalStateException, which requireActivity throws once detached, is sent to Sentry instead
     * of crashing.
     */
    private fun subscribeConnects() {

        connectsService.loadAsync(object : EventsCallback<AnswerList2>(this) {
            override fun onResult(success: Boolean, result: AnswerList2) {
                try {
                    connectsData = result

                    val viewPager = binding.pager
                    setupTabs(viewPager)

                    val resources = requireActivity()
                    connectsAdapter = ConnectionsAdapter(resources, level, UserList(), false, true)
                    binding.list.layoutManager = layoutManager
                    binding.list.setHasFixedSize(true)
                    binding.list.adapter = connectsAdapter
                    binding.list.clearOnScrollListeners()
                    binding.list.addOnScrollListener(ConnectsScrollListener(this@ConnectsFragment))
                    revealContent()
                } catch (e: IllegalStateException) {
                    Sentry.captureException(e)
                }
            }
        })

    }

    /**
     * Only groups with a non-empty id get a tab. Fragments from any previous adapter are removed
     * and the pager is detached before the new adapter is set.
     */
    private fun setupTabs(viewPager: ViewPager) {
        tabsAdapter = ViewPagerAdapter(childFragmentManager)

        val connect = connectsData.getSingle()
        if (connect != null) {
            for (group in connect.connectGroups) {
                if (StringUtils.isNotEmpty(group.group.id)) {
                    tabsAdapter?.addFragment(createTabFragment(connect, group!!), group!!.title)
                }
            }

            if (viewPager.adapter != null) {
                (viewPager.adapter as ViewPagerAdapter).removeAll()
                binding.tabs.removeAllTabs()
                viewPager.adapter = null
                viewPager.removeAllViews()
            }

            // The count includes groups without an id; with zero groups the tab strip's visibility
            // is left unchanged.
            if (connect.connectGroups.size == 1) {
                binding.tabs.visibility = View.GONE
            } else if (connect.connectGroups.size > 1) {
                binding.tabs.visibility = View.VISIBLE
            }

            viewPager.adapter = tabsAdapter
            binding.tabs.tabMode = TabLayout.MODE_SCROLLABLE
            // Listeners are cleared before setupWithViewPager and re-added afterwards, so repeated
            // calls do not stack handlers.
            viewPager.clearOnPageChangeListeners()
            binding.tabs.clearOnTabSelectedListeners()
            binding.tabs.setupWithViewPager(viewPager)
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageSelected(position: Int) {
                    // tabPosition decides which group the flat list queries; the group's tab loads
                    // when first shown.
                    tabPosition = position
                    tabsAdapter?.getItem(position)?.loadContent()
                }
            })

            themer.themeTabs(binding.tabs)
            // Selecting a tab drops the current filters and keyword through reloadFilters.
            binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    reloadFilters()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })

            // Only the first tab loads eagerly. Other tabs load when selected.
            tabPosition = 0
            if (tabsAdapter != null && tabsAdapter!!.getFragments().size > 0) {
                (tabsAdapter!!.getFragments()[0] as BaseFragment).loadContent()
            }
        }
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    fun onDataCleared() {

    }

    /**
     * Reloads the visible tab, then re-requests the data. Only a result that differs from
     * connectsData by equality resets filters and rebuilds everything; failures are ignored.
     */
    override fun onContentShown() {
        val currentPage = binding.pager.currentItem
        val tabsAdapter = binding.pager.adapter as ViewPagerAdapter?
        if (tabsAdapter != null && tabsAdapter.hasFragments()) {
            tabsAdapter.getItem(currentPage)!!.loadContent()
        }

        connectsService.requestEmpty(object : ResultCallback<Any?>() {
            override fun onSuccess(result: Any?) {
                val data = result as AnswerList2
                if (isAttached() && connectsData != data) {
                    connectsData = data
                    reloadFilters()
                    subscribeConnects()
                }
            }

            override fun onFailure(result: List<*>?) {
            }
        })
    }

    override fun onInitView() {
        subscribeConnects()
    }

    /**
     * The loading bar is tinted with the primary colour at half alpha.
     */
    override fun applyTheme() {
        binding.loadingBar.setIndeterminateTintList(
            ColorStateList.valueOf(
                ImageUtils.Colors.adjustAlpha(
                    themer.primaryColor,
                    0.5f
                )
            )
        )

        themer.applyTo(requireView())
        binding.tabs.setBackgroundColor(themer.backgroundColor)
        binding.tabs.setSelectedTabIndicatorColor(themer.accentColor)
    }

    /**
     * Context and level are not used; the result is true whenever filters holds a JSON array
     * string.
     */
    fun isFilteredAt(context: Context, level: Level): Boolean {
        return filters.isNotEmpty()
    }

    /**
     * Context and level are not used; the result is true whenever sortBy is not DEFAULT.
     */
    override fun isHiddenAt(context: Context, level: Level): Boolean {
        return this.sortBy != ProfileField.DEFAULT
    }

    /**
     * Opens the sort dialog with the current filters, sort and serialized connection, tagged with
     * featureId. The callback reports success even when there is no activity and no dialog was
     * shown.
     */
    override fun onActionOneClicked(callback: ResultCallback<Boolean>?) {
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.let { fm ->
            val sortDialog = SortDialogFragment()
            val args = Bundle()
            BundleUtils.putLevel(args, level)
            args.putString("feature_id", featureId)
            args.putString("filters", filters)
            args.putString("sort_by", sortBy.toString())
            args.putString("connect", connectsData.getSingle()?.toString())
            sortDialog.arguments = args
            sortDialog.loadData()
            sortDialog.show(fm, featureId)
        }

        callback?.onSuccess(true)
    }

    /**
     * Same as onActionOneClicked but opens FiltersDialog with the same arguments.
     */
    override fun onActionTwoClicked(callback: ResultCallback<Boolean>?) {
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.let { fm ->
            val filtersDialog = FiltersDialog()
            val args = Bundle()
            BundleUtils.putLevel(args, level)
            args.putString("feature_id", featureId)
            args.putString("filters", filters)
            args.putString("sort_by", sortBy.toString())
            args.putString("connect", connectsData.getSingle()?.toString())
            filtersDialog.arguments = args
            filtersDialog.loadData()
            filtersDialog.show(fm, featureId)
        }

        callback?.onSuccess(true)
    }

    private lateinit var featureId: String
    private var tabsAdapter: ViewPagerAdapter? = null
    private var connectsAdapter: ConnectionsAdapter? = null
    /**
     * Index among groups with a non-empty id, set by page changes and reset to 0 by setupTabs.
     */
    private var tabPosition: Int = 0
    private lateinit var searchableComponent: SearchableComponent
    private var emptyStateHelper: NoContentView? = null
    private lateinit var connectsService: ConnectApi

    internal var layoutManager: LinearLayoutManager? = null
    /**
     * True between the start of a fetchConnects request and its response; blocks scroll paging.
     */
    internal var loading: Boolean = false
    internal var emptyResult: Boolean = false
    /**
     * The group that flat-list queries target; stale responses for another group are dropped.
     */
    internal var selectedGroup: Section2? = null
    private var presenter: AgoraRoom? = null
    /**
     * Starts as an empty AnswerList2 until the first load, so getSingle may return null before
     * then.
     */
    internal var connectsData = AnswerList2()
    /**
     * Last page applied to the list; the scroll listener requests page + 1.
     */
    internal var page = 1
    internal var searchQuery = ""
    /**
     * Either empty or the JSON array string built by applyFilters.
     */
    internal var filters = ""
    internal var sortBy = ProfileField.DEFAULT
}
