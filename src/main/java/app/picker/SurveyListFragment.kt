/*
 * Lists the surveys of the feature whose id comes in the "feature_id" argument. `onCreate` builds
 * the repository. `onInitView` starts an async load. Each load stores the list in `surveyData`,
 * rebuilds the RecyclerView with a new SurveyAdapter and reveals the content. Whenever content is
 * shown, the stored list is compared with the shown one and reloaded if it differs. After a
 * permission check, survey answers are also synced, and each answer result updates its matching
 * row. Between `onViewCreated` and `onDestroyView` the fragment is registered on the event bus for
 * single-item updates.
 */
package app.picker

import android.os.Bundle
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.PresentationListConfig
import app.bus.EventHub
import app.chat.ui.BaseBindingFragment
import app.comments.list.ItemTypePair
import app.events.ActivityEvent
import app.feature2.AnswerLoader
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.SurveyRepository
import app.json.JsonParser
import app.model.Item
import app.model.ItemList
import app.model.Survey
import app.model.Survey2
import app.recycler.RecyclerUtils
import app.search.SearchListener
import app.search.SearchableComponent
import app.ui.binding.SurveyListBinding
import app.util.PermissionHelper
import java.util.ArrayList
import java.util.Arrays

class SurveyListFragment : BaseBindingFragment<SurveyListBinding>() {

    private var adapter: SurveyAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var repository: SurveyRepository? = null
    private var featureId: String? = null
    private var searchable: SearchableComponent? = null
    /**
     * Starts as an empty list, so the comparison in `onContentShown` has something to check before
     * the first load finishes.
     */
    private var surveyData: ItemList = ItemList()
    /**
     * Holds the scroll listener added by the last `setupRecyclerView`, so a rebuild can remove it.
     * Without that, every reload would stack one more listener.
     */
    private var scrollConfig: PresentationListConfig? = null

    private fun subscribeData() {
        // `repository` is set in `onCreate`, which runs before `onInitView` and `onContentShown`,
        // so `!!` relies on that order.
        repository!!.loadAsync(object : EventsCallback<Any>(this@SurveyListFragment) {
            override fun onLoaded(success: Boolean, data: Any) {
                onDataReady(data as ItemList)
            }

            fun onDataReady(data: ItemList) {
                this@SurveyListFragment.surveyData = data
                setupRecyclerView()
                revealContent()
            }
        })
    }

    private fun setupRecyclerView() {

        // The load callback can arrive after the fragment has lost its activity or view; in that
        // case the list is not rebuilt.
        if (activity == null || view == null) {
            return
        }

        layoutManager = LinearLayoutManager(activity)

        // The same config object is passed to the adapter as its listener and added as the list's
        // scroll listener.
        val config = PresentationListConfig(repository, view, layoutManager,
                false, "", emptyMap(), emptyMap())

        adapter = SurveyAdapter(requireActivity(), surveyData, config,
                requireView(), level, featureId!!)
        binding.surveyList.layoutManager = layoutManager
        binding.surveyList.setHasFixedSize(true)
        binding.surveyList.adapter = wrapAdapter(adapter!!)
        // Removes the listener from the previous build before the new one is added.
        scrollConfig?.let { binding.surveyList.removeOnScrollListener(it) }
        scrollConfig = config
        binding.surveyList.addOnScrollListener(config)
    }

    private fun fetchSurveys() {
        val act = requireActivity()
        // Each finished answer sync is delivered to a SurveyCallback, which updates only the row
        // it matches.
        AnswerLoader(act, featureId!!, level).syncAllWithCallback(SurveyCallback())
    }

    private fun onRefresh() {

        // The filter is cleared first so that `refresh` works on the full list rather than the
        // last search result.
        adapter?.setFilter("")

        adapter?.refresh()
        // The spinner is stopped right after the adapter refresh; nothing is reloaded from the
        // repository here.
        binding.swipeRefresh.isRefreshing = false

    }

    override fun onInitView() {
        subscribeData()
    }

    override fun onContentShown() {
        // Reload the list when the stored data differs from what is shown
        repository!!.requestEmpty(object : ResultCallback<Any?>() {
            override fun onResult(item: Any?) {
                val allItems = item as ItemList
                // The stored list can arrive after detach; then it is ignored. A reload only
                // happens when `ItemList`'s `equals` reports a difference from `surveyData`.
                if (isAttached()) {
                    if (surveyData != allItems) {
                        subscribeData()
                    }
                }
            }

            override fun onFailure(list: List<*>?) {}
        })
        // The answer sync only starts if the permission check lets the block run.
        PermissionHelper.checkPermissionAndRun(activity, level) { fetchSurveys() }
    }

    override fun onEventRefresh(event: ActivityEvent?) {
        // An activity refresh event takes the same path as showing the content: compare, maybe
        // reload, then sync answers.
        onContentShown()
    }

    override fun bindViews() {
        RecyclerUtils.configure(binding.surveyList)
    }

    override fun applyTheme() {
        themer.themeView(requireView())
        themer.themeLoadingOverlay(binding.loadingOverlay,
                Arrays.asList<TextView>(binding.loadingText), ArrayList())
        binding.progressBar.setBarColor(themer.primaryColor())
    }

    override fun setupListeners() {
        searchable = SearchableComponent()
        searchable!!.setup(requireActivity(),
                view, themer, localiser, false, null, null, object : SearchListener() {
            override fun onQueryChanged(query: String) {
                if (adapter != null) {
                    adapter!!.setFilter(query)
                }
            }

            override fun onSearchSubmitted() {
            }

            override fun onSearchCleared() {
                // Clearing the search is treated as an empty query, so the adapter shows its
                // unfiltered items again.
                onQueryChanged("")
            }
        })
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `!!` throws if the fragment was created without arguments. If "feature_id" is missing,
        // `featureId` is null and the `!!` on the next line throws.
        val args = arguments!!
        featureId = args.getString("feature_id")

        repository = SurveyRepository(requireActivity(), featureId!!, level)
    }

    override fun onDestroyView() {
        // Unregistering here pairs with registering in `onViewCreated`, so bus events stop once
        // the view and binding are gone.
        EventHub.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Only events whose type equals `Survey2.surveyName` are handled. Their JSON payload
        // becomes a Survey2 that replaces the matching row. Before the first load `adapter` is
        // null and the event is dropped.
        if (event.type == Survey2.surveyName) {
            val survey = Survey2(JsonParser.parseJson(event.item))
            adapter?.updateItem(survey)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventHub.getDefault().register(this)
    }

    inner class SurveyCallback : ResultCallback<Any?>() {
        override fun onFailure(list: List<*>?) {}

        override fun onResult(item: Any?) {
            val survey = item as Survey
            // The answer's `label` is looked up as an identity in the shown list. With no match
            // the result is ignored.
            val data = surveyData.findByIdentity(survey.label)

            data?.let {
                if (adapter != null) {
                    // The found list entry, converted with `asSurvey`, is what gets updated, not
                    // the answer object.
                    adapter!!.updateItem(data.asSurvey())
                }
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): SurveyListBinding {
        return SurveyListBinding.inflate(inflater)
    }
}
