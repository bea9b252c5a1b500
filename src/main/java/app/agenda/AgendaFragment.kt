/*
 * Shows an agenda of sessions grouped by day. A horizontal day strip sits above a vertical list of
 * the chosen day's sessions, and that list is narrowed by track, location, speaker, seats-left,
 * on-demand and my-sessions filters plus a search query. Agenda data comes from SessionApi:
 * loadAgenda runs on init, and requestEmpty runs each time the content is shown. Each load
 * rebuilds the day strip, while setSelectedDate rebuilds the session list. Filter state travels
 * over EventBus as TrackSetup events. The fragment is registered on the bus from onViewCreated
 * until onDestroyView, so the events it posts also come back to its own handler.
 */
package app.agenda

import io.aida.plato.R

import app.search.SearchListener
import app.search.SearchableComponent
import app.events.ActivityEvent
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.feature2.SessionApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.BundleUtils
import app.util.ImageUtils
import app.util.ToastUtils
import app.comments.list.ItemTypePair
import java.time.LocalDate
import app.json.JsonBuilder
import app.json.JsonParser
import app.feature.NoContentView
import app.chat.ui.BaseBindingFragment
import app.chat.ui.BaseBottomSheetFragment
import app.ui.binding.MainScreenBinding
import app.model.AgendaItemList
import app.model.Community
import app.model.Session
import app.model.TrackList
import app.model.UserList
import app.model.VenueList3
import app.picker.HostFragment
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.addisonelliott.segmentedbutton.SegmentedButton
import io.sentry.Sentry

class AgendaFragment : BaseBindingFragment<MainScreenBinding>() {

    /**
     * Last agenda delivered by a load; null until the first one arrives, and showSessionsForDate
     * does nothing while it is null.
     */
    private var sessions: AgendaItemList? = null
    private var searchController: SearchableComponent? = null
    private var selectedTracks = TrackList()
    private var selectedLocations = VenueList3()
    private var selectedSpeakers = UserList()
    /**
     * Current search text, reset to an empty string when search is cleared and passed to
     * applyFilters along with the other filters.
     */
    private var searchQuery: String = ""
    private var dayAdapter: DateAdapter? = null

    /**
     * Adapter of the list for the day now shown. showSessionsForDate replaces it each time, and
     * ItemTypePair events use it to patch one session in place.
     */
    private var sessionsAdapter: SessionListAdapter? = null
    /**
     * Built in onCreate from the feature's config; it decides the search bar, both FABs, the
     * segmented buttons and whether the list is detailed.
     */
    private lateinit var agendaConfig: EventConfigFlags

    // Filters
    private var mySessionsOnly: Boolean = false
    /**
     * Mirrors TrackSetup.isActive; while it is true the my-sessions segment is hidden and
     * mySessionsOnly is forced off.
     */
    private var showOnlySeatsLeft = false
    /**
     * Mirrors TrackSetup.isLooping.
     */
    private var onDemandOnly = false

    // Data
    private lateinit var sessionsService: SessionApi
    private lateinit var organisation: Community
    private lateinit var featureId: String
    private lateinit var layout: String

    private lateinit var iconBitmap: Bitmap

    /**
     * Day currently shown. Search and filter changes only redraw the list once this has been set.
     */
    private var selectedDate: LocalDate? = null
    /**
     * Created in setupListeners and checked for null before each show or hide.
     */
    private var emptyStateView: NoContentView? = null

    override fun inflateBinding(inflater: LayoutInflater): MainScreenBinding {
        return MainScreenBinding.inflate(inflater)
    }

    /**
     * Starts the first agenda load; the result is handled in the callback inside loadSessions.
     */
    override fun onInitView() {
        loadSessions()
    }

    /**
     * The toolbar and both FABs follow agendaConfig flags. The secondary FAB opens the filter
     * sheet and the primary FAB opens the export dialog.
     */
    override fun onContentRendered() {
        super.onContentRendered()
        updateFilterVisibility()
        if (agendaConfig.isFiltersAllowed()) {
            binding.secondaryFab.visibility = View.VISIBLE
        } else {
            binding.secondaryFab.visibility = View.GONE
        }

        if (agendaConfig.isNotesAllowed()) {
            binding.primaryFab.visibility = View.VISIBLE
        } else {
            binding.primaryFab.visibility = View.GONE
        }
    }

    /**
     * Re-requests the agenda every time the content is shown. A result equal to the stored one is
     * ignored, so the day strip and list are not rebuilt for nothing. Otherwise the data is stored
     * and loadSessions runs, which fetches again through loadAgenda rather than reusing this data.
     * Errors are ignored.
     */
    override fun onContentShown() {
        sessionsService.requestEmpty(object : ResultCallback<AgendaItemList>() {
            override fun onSuccess(data: AgendaItemList) {
                if (isAttached()) {
                    try {
                        if (sessions == data) {
                            return
                        }
                        sessions = data
                        loadSessions()
                        return
                    } catch (e: IllegalStateException) {
                        Sentry.captureException(e)
                        return
                    }

                }
            }

            override fun onError(errors: List<String>?) {}
        })
    }

    /**
     * Any activity refresh event reruns the same fetch as onContentShown.
     */
    override fun onEventRefresh(activityEvent: ActivityEvent?) {
        this.onContentShown()
    }

    private fun updateFilterVisibility() {
        binding.toolbar.visibility = if (agendaConfig.isSearchEnabled()) View.VISIBLE else View.GONE
    }

    /**
     * All colours come from themer and the FAB icons are tinted bitmaps. The secondary FAB starts
     * with the plain share icon, and onEvent(TrackSetup) swaps it for share_filtered when filters
     * are active.
     */
    override fun applyTheme() {
        themer.applyBackground(binding.background)
        binding.appBar.setBackgroundColor(themer.barColor())
        binding.bottomCard.setCardBackgroundColor(themer.cardColor())

        binding.primaryFab.setColorNormal(themer.buttonColor())
        binding.primaryFab.setColorPressed(themer.buttonColor())
        binding.primaryFab.setIconDrawable(BitmapDrawable(requireActivity().resources, ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_calendar_filter, themer.accentColor())))

        binding.secondaryFab.setColorNormal(themer.accentColor())
        binding.secondaryFab.setColorPressed(themer.accentColor())
        binding.secondaryFab.setIconDrawable(BitmapDrawable(requireActivity().resources, ImageUtils.tintedBitmap(requireActivity(), R.drawable.share, themer.onAccentColor())))

        binding.allSessionsButton.setText(localiser.translate("agenda.labels.all_sessions"))
        binding.mySessionsButton.setText(localiser.translate("agenda_filter.labels.my_rsvps"))
        styleSegmentedButton(binding.allSessionsButton)
        styleSegmentedButton(binding.mySessionsButton)
    }

    /**
     * Needs the view to exist, since it uses requireView and view. The search callbacks store the
     * query and redraw the selected day with it.
     */
    override fun setupListeners() {
        // Empty state
        emptyStateView = NoContentView()
        emptyStateView!!.bind(requireActivity(),
                requireView(),
                localiser.translate("search.labels.no_results"),
                localiser.translate("search.message.no_results"), themer, localiser)

        // Search
        searchController = SearchableComponent()
        searchController!!.attach(requireActivity(),
                view, themer, localiser, false, null, null,
                object : SearchListener() {
                    override fun onQueryChanged(query: String) {
                        searchQuery = query
                        // Before any day is chosen nothing is redrawn, but the query is kept for
                        // the next showSessionsForDate.
                        selectedDate?.let { showSessionsForDate(it) }
                    }

                    override fun onSearchOpened() {

                    }

                    override fun onSearchCleared() {
                        searchQuery = ""
                        selectedDate?.let { showSessionsForDate(it) }
                    }
                })

        binding.primaryFab.setOnClickListener { view -> onExportClicked(view) }
        binding.secondaryFab.setOnClickListener { view -> showFilterDialog(view) }
        binding.allSessionsButton.setOnClickListener { view -> onAllSessionsClicked(view) }
        binding.mySessionsButton.setOnClickListener { view -> onMySessionsClicked(view) }
    }

    /**
     * The feature_id and layout arguments must be present; the !! assertions throw if either is
     * missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = requireArguments()
        featureId = bundle.getString("feature_id")!!
        layout = bundle.getString("layout")!!
        sessionsService = SessionApi(requireActivity(), featureId, level)
        organisation = level.createSettingsLoader(requireActivity()).community
        val feature = organisation.findFeatureById(featureId)
        if (feature != null) {
            val config = feature.config
            agendaConfig = EventConfigFlags(config)
        } else {
            // With no matching feature, the hosting activity is finished.
            activity?.finish()
        }
        iconBitmap = ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_calendar_filter, themer.accentColor())
    }

    override fun onDestroyView() {
        // Pairs with the register call in onViewCreated, so no events reach a fragment whose view
        // is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Receives an item edited elsewhere. Only talk-type items are parsed into a Session and
     * patched into the current list; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        if (!isAttached()) return
        if (event.type == Session.TYPE_TALK.id()) {
            val session = Session(JsonParser.instance.parse(event.item))
            if (sessionsAdapter != null) {
                sessionsAdapter!!.updateSession(session)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TrackSetup) {
        if (!isAttached()) return
        if (event.name == null) {
            selectedTracks = event.tracks
            selectedLocations = event.locations
            mySessionsOnly = event.isEnabled
            selectedSpeakers = event.speakers
            showOnlySeatsLeft = event.isActive
            onDemandOnly = event.isLooping
            // The segmented buttons show only when the config allows the my-sessions filter and
            // seats-left is off. When they are hidden, an active my-sessions filter is switched
            // off and the group moves to position 0. For example, isEnabled=true with
            // isActive=true ends with mySessionsOnly=false and "all sessions" selected.
            if (agendaConfig.isShowMySessionsFilter() && !showOnlySeatsLeft) {
                binding.buttonGroup.visibility = View.VISIBLE
            } else {
                binding.buttonGroup.visibility = View.GONE
                if (mySessionsOnly) {
                    mySessionsOnly = false
                    binding.buttonGroup.setPosition(0, true)
                }
            }
            // The filtered icon reflects tracks, locations, speakers, seats-left and on-demand
            // only; my-sessions and the search query do not mark it.
            if (!event.tracks.isEmpty() || !event.locations.isEmpty() || !event.speakers.isEmpty() || showOnlySeatsLeft || onDemandOnly) {
                binding.secondaryFab.setIconDrawable(BitmapDrawable(resources, ImageUtils.tintedBitmap(requireActivity(), R.drawable.share_filtered, themer.onAccentColor())))
            } else {
                binding.secondaryFab.setIconDrawable(BitmapDrawable(resources, ImageUtils.tintedBitmap(requireActivity(), R.drawable.share, themer.onAccentColor())))
            }
            selectedDate?.let { showSessionsForDate(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HostFragment) {
        EventBus.getDefault().post(TrackSetup(null, selectedTracks, selectedLocations, selectedSpeakers, mySessionsOnly, showOnlySeatsLeft, onDemandOnly))
    }

    /**
     * The sheet receives the current filters as JSON arguments, and featureId serves as its
     * fragment tag.
     */
    private fun showFilterDialog(view: View) {
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            val fragment = buildFilterFragment()
            fragment.loadData()
            fragment.show(fm, featureId)
        }
    }

    private fun onExportClicked(view: View) {
        showExportDialog()
    }

    /**
     * Posts only when the state actually changes; the list is redrawn when the event comes back
     * through the TrackSetup handler.
     */
    private fun onAllSessionsClicked(view: View) {
        if (mySessionsOnly) {
            mySessionsOnly = false
            EventBus.getDefault().post(TrackSetup(null, selectedTracks, selectedLocations, selectedSpeakers, mySessionsOnly, showOnlySeatsLeft, onDemandOnly))
        }
    }

    /**
     * Turning my-sessions on also clears seats-left. Otherwise the TrackSetup handler would hide
     * the buttons and reset mySessionsOnly straight away.
     */
    private fun onMySessionsClicked(view: View) {
        if (!mySessionsOnly) {
            mySessionsOnly = true
            showOnlySeatsLeft = false
            EventBus.getDefault().post(TrackSetup(null, selectedTracks, selectedLocations, selectedSpeakers, mySessionsOnly, showOnlySeatsLeft, onDemandOnly))
        }
    }

    private fun showExportDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(localiser.translate("notes.message.export"))
        builder.setPositiveButton(localiser.translate("global.labels.ok")) { dialog, which -> this.onExportConfirmed(dialog, which) }
        builder.setNegativeButton(localiser.translate("global.labels.cancel")) { dialog, which -> this.onExportCancelled(dialog, which) }
        builder.create().show()
    }

    /**
     * The outcome is shown as a toast by ExportCallback.
     */
    private fun onExportConfirmed(dialog: DialogInterface, which: Int) {
        this.sessionsService.exportNotes(ExportCallback(this))
    }

    /**
     * Checks isAttached before each toast, so a response that arrives after detachment shows
     * nothing.
     */
    class ExportCallback(private val fragment: AgendaFragment) : ResultCallback<Void>() {

        override fun onSuccess(data: Void) {
            if (fragment.isAttached()) {
                ToastUtils.showSuccess(fragment.requireActivity(), fragment.localiser.translate("notes.message.export_success"))
            }
        }

        override fun onError(errors: List<String>?) {
            if (fragment.isAttached()) {
                ToastUtils.showError(fragment.requireActivity(), fragment.localiser.translate("global.message.error"))

            }
        }
    }

    private fun onExportCancelled(dialog: DialogInterface, which: Int) {

    }

    /**
     * The track, location and speaker lists go into the JSON through toString. The bundle also
     * carries the level and feature id.
     */
    private fun buildFilterFragment(): BaseBottomSheetFragment {
        val f = BririDexFragment()
        val filterConfig = JsonBuilder()
                .putString("tracks", selectedTracks.toString())
                .putString("locations", selectedLocations.toString())
                .putBoolean("show_only_my_sessions", mySessionsOnly)
                .putBoolean("show_only_sessions_with_seats_left", showOnlySeatsLeft)
                .putBoolean("show_only_on_demand_sessions", onDemandOnly)
                .putString("speakers", selectedSpeakers.toString())
                .build().toString()
        val args = Bundle()
        BundleUtils.putLevel(args, level)
        args.putString("feature_id", featureId)
        args.putString("filter", filterConfig)
        f.arguments = args
        return f
    }

    /**
     * Both branches call showSessionsForDate exactly once. A new date is stored only after its
     * list has been built, and picking the same date again just redraws it.
     */
    fun setSelectedDate(localDate: LocalDate) {

        if (selectedDate != localDate) {
            showSessionsForDate(localDate)
            selectedDate = localDate
        } else {
            selectedDate?.let { showSessionsForDate(it) }
        }
    }

    /**
     * Each successful load replaces sessions, rebuilds the day strip and reveals the content; an
     * IllegalStateException from these steps is swallowed.
     */
    private fun loadSessions() {
        sessionsService.loadAgenda(organisation.timeZone,
                agendaConfig,
                object : EventsCallback<AgendaItemList>(this@AgendaFragment) {
                    override fun onLoaded(result: Boolean, data: AgendaItemList) {
                        try {
                            sessions = data
                            setupDayList()
                            revealContent()
                        } catch (e: IllegalStateException) {
                        }

                    }
                })
    }

    /**
     * Button group visibility is reset from the config on every load, whatever the last TrackSetup
     * chose. A null agenda or one with no dates returns early and leaves the day strip untouched.
     */
    private fun setupDayList() {
        val filterMySessions = agendaConfig.isShowMySessionsFilter()
        if (filterMySessions) {
            binding.buttonGroup.visibility = View.VISIBLE
        } else {
            binding.buttonGroup.visibility = View.GONE
        }

        if (sessions == null) return
        val days = sessions!!.dates
        if (days.isEmpty()) return

        binding.gridView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        dayAdapter = DateAdapter(requireActivity(), level, days, this)
        binding.gridView.adapter = dayAdapter

        // Select the first day from today on, or else the first day
        var scrollPosition = 0
        // Picks the first day that is today or later. For example, with days on the 1st, 5th and
        // 9th and today the 6th, the index is 2 and the 9th is selected. If every day is past,
        // indexOfFirst returns -1 and the first day stays selected.
        val upcomingIndex = days.indexOfFirst { it.compareTo(LocalDate.now()) >= 0 }
        if (upcomingIndex > 0) {
            scrollPosition = upcomingIndex
        }
        dayAdapter?.let {
            it.setSelectedDate(days[scrollPosition])
            binding.gridView.scrollToPosition(scrollPosition)
        }
    }

    /**
     * Returns without changes when there is no agenda or sessionsOn gives null, so the previous
     * list stays on screen.
     */
    private fun showSessionsForDate(date: LocalDate) {
        if (sessions == null) return

        val dateSessions = sessions!!.sessionsOn(date)
        if (dateSessions == null) return

        binding.listView.layoutManager = LinearLayoutManager(activity)
        binding.listView.setHasFixedSize(true)

        // The day's items are copied into a new AgendaItemList, so the adapter works on its own
        // list rather than the agenda's.
        val sortedItems = AgendaItemList()
        sortedItems.addAll(dateSessions)

        val adapter = SessionListAdapter(requireActivity(), sortedItems, level, featureId, agendaConfig.isDetailedList(), layout)
        sessionsAdapter = adapter

        binding.listView.layoutManager = LinearLayoutManager(activity)
        binding.listView.setHasFixedSize(true)
        // The list shows the wrapped adapter, while sessionsAdapter keeps the unwrapped one for
        // filtering and single-session updates.
        binding.listView.adapter = wrapAdapter(adapter)
        // Filters and the search query are applied to the new adapter after it is attached.
        sessionsAdapter?.applyFilters(selectedTracks, selectedLocations, mySessionsOnly, showOnlySeatsLeft, onDemandOnly, selectedSpeakers, searchQuery)

        // itemCount is read after applyFilters has run, and the empty-state view is shown or
        // hidden from it.
        if (adapter.itemCount > 0) {
            if (emptyStateView != null) {
                emptyStateView!!.hide()
            }
        } else {
            if (emptyStateView != null) {
                emptyStateView!!.show()
            }
        }
    }

    /**
     * Sets colours for both the normal and the selected state of a segment.
     */
    private fun styleSegmentedButton(button: SegmentedButton) {
        button.setBackgroundColor(themer.barColor())
        button.setTextColor(themer.textColor())
        button.setDrawableTint(themer.accentColor())
        button.setSelectedBackgroundColor(themer.accentColor())
        button.setSelectedTextColor(themer.onAccentColor())
        button.setSelectedDrawableTint(themer.onAccentColor())
        button.setBackgroundColor(themer.buttonColor())
    }


}
