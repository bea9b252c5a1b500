/*
 * Shows a home-screen card with a horizontal, snapping list of agenda sessions for the feature
 * this section selects. The constructor turns that feature's id into a SessionApi and an
 * EventConfigFlags built from the feature's config. bindData sets the title and calls observeData,
 * which asks the repository for data through two callbacks. Successful results reach
 * onItemsChanged, which stores the list and calls loadLayout only when the list differs from the
 * last one. loadLayout loads the agenda again with the session's time zone, installs a new
 * SessionsAdapter and, a second later, scrolls to the next upcoming session.
 */
package app.home

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import app.agenda.EventConfigFlags
import app.agenda.SessionsAdapter
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature.FeatureScreenFactory
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.SessionApi
import app.model.AgendaItemList
import app.model.Community
import app.model.Feature3
import app.model.JsonConfig
import app.model.Session
import app.ui.binding.SectionBinding
import java.time.ZonedDateTime
import org.json.JSONObject

class PeopleSection(
    val fragment: BaseFragment,
    val activity: FragmentActivity,
    val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<SectionBinding>() {

    /**
     * Created anew on every agenda load in loadLayout; being lateinit, it is unset until the first
     * load completes.
     */
    private lateinit var adapter: SessionsAdapter
    private val repository: SessionApi
    /**
     * Last list passed through onItemsChanged; starts empty and is compared with != so an equal
     * reload does not rebuild the list.
     */
    private var items = AgendaItemList()
    private val session: Community
    /**
     * Attached to the recycler view in onBindViews so horizontal scrolling settles on one item.
     */
    private val snapHelper = LinearSnapHelper()
    /**
     * Built once, from the feature's config or from an empty JSONObject when there is none, and
     * passed to every loadAgenda call.
     */
    private val titleHelper: EventConfigFlags

    init {
        val featureSelection = section.featureSelection
        val id: String? = featureSelection?.id
        // The !! throws when the section has no feature selection or the selection has no id, so
        // construction fails for such a section.
        repository = SessionApi(activity, id!!, level)

        val settingsLoader = level.createSettingsLoader(activity)
        // Loaded once and kept; each loadLayout reads its timeZone.
        session = settingsLoader.load()

        val s = section.featureSelection?.id
        // Same id as above, looked up in the loaded settings; a missing feature leaves config
        // null, which falls to the empty default below.
        val feature = session.findFeatureById(s!!)
        var config: JsonConfig? = feature?.config
        if (config == null) {
            val jsonObject = JSONObject()
            config = JsonConfig(jsonObject)
        }

        titleHelper = EventConfigFlags(config)
    }

    /**
     * Both repository callbacks pass loaded lists on through this single entry point.
     */
    private fun updateItems(newItems: AgendaItemList) {
        onItemsChanged(newItems)
    }

    /**
     * Each null step (selection, id, feature) ends quietly without opening anything; settings are
     * loaded again here instead of using session.
     */
    private fun openSeeAll(view: View) {
        val featureSelection = section.featureSelection
        if (featureSelection != null) {
            val id = featureSelection.id
            if (id != null) {
                val settingsLoader = level.createSettingsLoader(activity)
                val settings = settingsLoader.load()
                val feature = settings.findFeatureById(id)
                if (feature != null) {
                    val featureIntent = FeatureScreenFactory.createFeatureIntent(
                        activity,
                        level,
                        feature
                    )

                    activity.startActivity(featureIntent)
                }
            }
        }
    }

    /**
     * Starts two requests: the loadAsync callback passes on only successful results, while the
     * requestEmpty callback drops anything that arrives after the fragment is detached.
     */
    private fun observeData() {
        val eventsCallback = object: EventsCallback<Any?>(fragment) {
            override fun onResult(success: Boolean, data: Any?) {
                onLoaded(success, data as AgendaItemList)
            }

            fun onLoaded(success: Boolean, data: AgendaItemList) {
                if (success)
                    updateItems(data)
            }
        }

        repository.loadAsync(eventsCallback)

        repository.requestEmpty(object: ResultCallback<Any>() {
            override fun onResult(data: Any) {
                val x = data as AgendaItemList
                onItemsLoaded(x)
            }

            fun onItemsLoaded(data: AgendaItemList) {
                if (!fragment.isAttached())
                    return

                updateItems(data)
            }

            // A list result never changes items; it only shows the empty state when nothing has
            // been stored yet.
            override fun onListResult(data: List<*>?) {
                if (!fragment.isAttached())
                    return

                if (items.isEmpty())
                    showEmpty()
            }
        })

    }

    /**
     * A different list, e.g. going from empty to three sessions, is stored and triggers
     * loadLayout; an equal empty list shows the empty state; an equal non-empty list does nothing.
     */
    private fun onItemsChanged(newItems: AgendaItemList) {
        when {
            items != newItems -> {
                items = newItems
                loadLayout()
            }
            items.isEmpty() -> showEmpty()
        }
    }

    /**
     * Does nothing until a view is bound. It does not bind items directly: it asks loadAgenda for
     * the list again with the session's time zone and titleHelper, and builds the views from that
     * result.
     */
    private fun loadLayout() {
        (binding as? SectionBinding)?.let { binding ->
            val zone = session.timeZone
            val eventsCallback = object: EventsCallback<Any?>(fragment) {
                override fun onResult(success: Boolean, data: Any?) {
                    bindItems(success, data as AgendaItemList)
                }

                fun bindItems(success: Boolean, data: AgendaItemList) {
                    // The layout manager and adapter are replaced on every load, so each agenda
                    // result rebuilds the list from scratch.
                    binding.recyclerView.layoutManager =
                        LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    binding.recyclerView.setHasFixedSize(true)

                    adapter = SessionsAdapter(activity, data, level)
                    binding.recyclerView.adapter = adapter

                    // The scroll runs one second later on the main thread, after the new adapter
                    // has been set.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(object: Runnable {
                        override fun run() {
                            // Stays -1 when no session starts after now, e.g. when all sessions
                            // are past, and then no scroll happens.
                            var currentPosition = -1

                            // Scroll to the first item whose time is later than now
                            for ((i, item) in data.withIndex()) {
                                // Every item is cast to Session and the first with a start after
                                // now wins; with starts at 9:00, 11:00 and 14:00 and now at 10:30,
                                // it scrolls to index 1.
                                val session = item as Session
                                if (session.startTime > ZonedDateTime.now()) {
                                    currentPosition = i
                                    break
                                }
                            }

                            if (currentPosition != -1) {
                                binding.recyclerView.smoothScrollToPosition(currentPosition)
                            }
                        }
                    }, 1_000L)

                    // The empty or content state follows the list just loaded, not the stored
                    // items.
                    when {
                        data.isEmpty() -> showEmpty()
                        else -> showContent()
                    }
                }
            }

            repository.loadAgenda(zone, titleHelper, eventsCallback)
        }
    }

    override fun onBindViews() {
        (binding as? SectionBinding)?.let {
            // The see-all button opens the selected feature's own screen through openSeeAll.
            snapHelper.attachToRecyclerView(it.recyclerView)

            it.seeAllButton.setOnClickListener {
                openSeeAll(it)
            }
        }
    }

    override fun createView(inflater: LayoutInflater) {
        binding = SectionBinding.inflate(inflater)
    }

    /**
     * A refresh repeats the full bind, so it sends new repository requests.
     */
    override fun refresh() {
        bindData()
    }

    override fun bindData() {
        (binding as? SectionBinding)?.title?.text = section.title

        observeData()
    }

    override fun applyTheme() {
        (binding as? SectionBinding)?.let {
            themer.themeViews(emptyList(), listOf(it.title, it.seeAllButton))

            it.seeAllButton.setTextColor(themer.getAccentColor())
            // The label comes from the localiser key, not from a fixed string.
            it.seeAllButton.text = localiser.getString2("global.labels.see_all")
        }
    }
}
