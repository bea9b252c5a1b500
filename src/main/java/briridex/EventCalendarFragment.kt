/*
 * Shows sessions on a month calendar, with a list below of the sessions in the selected month and
 * a panel for filters. onCreate reads the feature id and builds the events service and feature
 * flags. onInitView then loads sessions, puts dots on days that have sessions and moves to the
 * first upcoming date. Through updateSelectedDate it loads again to build the month list and
 * scroll to that date. The month arrows, todayButton and onContentShown reloads all end in
 * updateSelectedDate; the date picker only records pendingDate until todayButton is pressed. While
 * the view exists, EventBus delivers filter changes and single-item updates on the main thread.
 */
package briridex

import io.aida.plato.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.anim.FadeIn
import app.animation.SlideOutAnimator
import app.events.ActivityEvent
import app.ui.binding.CalendarBinding
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import decoration.EventDecorator
import app.feature2.EventsCallback
import app.feature2.EventsFeature
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import io.sentry.Sentry
import java.util.Date
import app.json.JsonBuilder
import app.json.JsonParser
import app.comments.list.ItemTypePair
import app.model.Event2 as CalendarEvent
import app.model.CategorySet
import app.model.Event
import app.model.SessionList
import app.model.VenueList3
import app.recycler.RecyclerUtils
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import app.chat.ui.BaseBindingFragment
import app.chat.ui.BaseFragment
import ui.localize
import utils.BundleUtils
import app.util.DateFormatter
import app.util.ImageUtils

class EventCalendarFragment : BaseBindingFragment<CalendarBinding>() {

    /**
     * The current filter. Both it and categories start empty, which shows the inactive filter
     * icon, and they are passed to every new EventListAdapter.
     */
    private var locations = VenueList3()
    private var categories = CategorySet()

    /**
     * The date the list and calendar show. It changes only through renderEvents, the month arrows
     * or todayButton.
     */
    private var selectedDate = LocalDate.now()
    /**
     * The date picked in the calendar widget but not yet applied; todayButton copies it into
     * selectedDate, and clearButton leaves it unused.
     */
    private var pendingDate = LocalDate.now()

    /**
     * Replaced by a new instance on each updateCalendar, so it is uninitialised until the first
     * load completes.
     */
    private lateinit var adapter: EventListAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var featureId: String
    private lateinit var eventsService: EventsFeature
    private var eventData = SessionList()
    private lateinit var calendarConfig: EventFeatureFlags
    /**
     * Stays null unless calendarConfig.showTime() is true; it is kept so the next updateCalendar
     * can remove it before adding a new one.
     */
    private var decorator: EventDecorator? = null

    override fun inflateBinding(inflater: LayoutInflater) = CalendarBinding.inflate(inflater)

    override fun onInitView() {
        subscribeToEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemTypePair) {
        // Only items whose type matches Event's type name are parsed and passed to the adapter;
        // other item types are ignored.
        if (event.type == Event.getTypeName()) {
            val model = Event(JsonParser.parse(event.item))
            adapter.updateItem(model)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FilterSelection) {
        categories = event.categories
        locations = event.locations

        // The inactive icon is used only when both filter sets are empty; any category or location
        // switches to the active icon, the same rule as in applyTheme.
        if (event.locations.isEmpty() && event.categories.isEmpty()) {
            binding.addButton.setIconDrawable(BitmapDrawable(resources, ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_filter_inactive, themer.fabIconColor())))
        }
        else {
            binding.addButton.setIconDrawable(BitmapDrawable(resources, ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_filter_active_white, themer.fabIconColor())))
        }
        // Filters are applied to the current adapter in place; they are also kept in the fields so
        // that adapters built later start with them.
        adapter.updateFilters(locations, categories)

        showFabButton()
    }

    /**
     * Reverses showCommentDialog: it hides the filter panel, separator and close image and shows
     * the filter button again.
     */
    private fun showFabButton() {

        binding.frameLayout.visibility = View.GONE
        binding.separator.visibility = View.GONE
        binding.avatarImage.visibility = View.GONE
        binding.addButton.visibility = View.VISIBLE
    }

    private fun subscribeToEvents() {
        // The callback is given this fragment, and onLoaded renders the result and then reveals
        // the content.
        eventsService.loadAsync(object : EventsCallback<SessionList>(this) {
            public override fun onLoaded(emptyState: Boolean, result: SessionList) {
                renderEvents(result)
                revealContent()
            }
        })
    }

    /**
     * Existing decorators are removed first, so repeated loads don't stack a second set of dots.
     */
    private fun renderEvents(sessions: SessionList) {

        binding.calendarView.removeDecorators()
        binding.calendarView.addDecorator(EventDayDecorator(sessions, this))

        // The load jumps to the first upcoming session date, replacing any month the user had
        // moved to.
        selectedDate = sessions.firstUpcomingDate

        updateSelectedDate()
    }

    private fun updateCalendar(sessions: SessionList) {

        // Midnight of selectedDate in the system zone. Its formatted month is both the title text
        // and the key passed to sessionsInMonth.
        val dt = ZonedDateTime.of(selectedDate.atStartOfDay(), ZoneId.systemDefault())

        val dateText = DateFormatter.formatMonth(dt)

        val mSessions = sessions.sessionsInMonth(dateText)
        val eventList = SessionList(mSessions)

        binding.titleText.text = dateText

        // The previous item decoration and rows are cleared only when a decoration was added
        // before, that is when showTime was true on an earlier run.
        decorator?.let {
            binding.recyclerView.removeItemDecoration(it)
            binding.recyclerView.removeAllViews()
        }

        // A fresh adapter holds only this month's sessions and the current filters.
        adapter = EventListAdapter(requireActivity(), eventList, level, featureId, locations, categories, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = wrapAdapter(adapter)

        // The same flag also decides in applyTheme whether headerLayout stays visible.
        if (calendarConfig.showTime()) {
            decorator = EventDecorator(adapter)
            binding.recyclerView.addItemDecoration(decorator!!)
        }

        adapter.notifyDataSetChanged()

        // Scrolls to the first session on selectedDate. For example, if that session sits at index
        // 4 of the month list, the list scrolls to position 4; with no sessions that day, no
        // scroll happens.
        val dateSessions = eventList.sessionsOn(selectedDate)

        if (dateSessions.size > 0) {
            val selectedEvent = dateSessions[0] as CalendarEvent
            val index = eventList.indexOfSession(selectedEvent)
            binding.recyclerView.scrollToPosition(index)
        }
    }

    override fun onContentShown() {

        // Asks the service for data, and the view is rebuilt only when the result differs.
        eventsService.requestEmpty(object : ResultCallback<SessionList>() {
            public override fun onSuccess(data: SessionList) {
                // Skips work once the fragment is detached, since subscribeToEvents touches
                // binding and views.
                if (isAttached) {
                    try {
                        // Compared with !=, so an identical result leaves the current list and
                        // calendar untouched.
                        if (eventData != data) {
                            eventData = data
                            subscribeToEvents()
                        }
                    }
                    catch (e: IllegalStateException) {
                        // An IllegalStateException raised while reloading is reported to Sentry
                        // instead of crashing the app.
                        Sentry.captureException(e)
                    }
                }
            }
            public override fun onFailure(events: List<*>?) {}
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires a "feature_id" argument; without one, `!!` throws a NullPointerException here.
        featureId = arguments?.getString("feature_id")!!
        eventsService = EventsFeature(requireActivity(), featureId, level)
        // config is null when no feature matches featureId, and it is passed to EventFeatureFlags
        // as is.
        val config = FeatureRepository(requireActivity(), level).load().findFeatureById(featureId)?.config
        calendarConfig = EventFeatureFlags(config)
    }

    /**
     * Any refresh event simply repeats the onContentShown check-and-reload.
     */
    override fun onEventRefresh(message: ActivityEvent?) {
        onContentShown()
    }

    private fun releaseRecyclerView() {
        RecyclerUtils.release(binding.recyclerView)
    }

    override fun applyTheme() {

        themer.styleView(requireView())
        binding.addButton.setColorNormal(themer.primaryColor())

        // Same icon rule as in onEvent(FilterSelection), so the theme pass keeps the filter icon
        // in step with the current filters.
        if (categories.isEmpty() && locations.isEmpty()) {
            binding.addButton.setIconDrawable(BitmapDrawable(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_filter_inactive, themer.fabIconColor())))
        }
        else {
            binding.addButton.setIconDrawable(BitmapDrawable(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_filter_active_white, themer.fabIconColor())))
        }

        themer.styleHeader(binding.headerLayout)
        binding.titleText.setTextColor(themer.primaryColor())
        binding.contentLayout.setBackgroundColor(themer.backgroundColor())
        binding.todayButton.setBackgroundColor(themer.backgroundColor())
        binding.clearButton.setBackgroundColor(themer.backgroundColor())

        binding.todayButton.setTextColor(themer.primaryColor())
        binding.clearButton.setTextColor(themer.secondaryColor())

        // The selection colour is the calendar's arrow colour with an alpha factor of 0.3.
        val shade = ImageUtils.adjustAlpha(binding.calendarView.arrowColor, 0.3f)
        binding.calendarView.setSelectionColor(shade)
        binding.rightIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_caret_right, themer.secondaryColor()))
        binding.leftIcon.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_caret_left, themer.secondaryColor()))

        binding.avatarImage.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_close, themer.closeIconColor()))

        if (!calendarConfig.showTime()) {
            binding.headerLayout.visibility = View.GONE
        }

        binding.todayButton.text = localiser.localize("global.labels.ok")
        binding.clearButton.text = localiser.localize("global.labels.cancel")
    }

    override fun setupListeners() {

        // Opens a FilterFragment in frame_layout, seeded with the current filters as JSON, and
        // swaps the filter button for a close image that calls showFabButton.
        binding.addButton.setOnClickListener(object : View.OnClickListener {

            private fun getInstance(): BaseFragment {

                // The filter is sent as a JSON string of the toString() forms of both sets, under
                // the keys "eventCategories" and "locations".
                val json = JsonBuilder()
                        .put("eventCategories", categories.toString())
                        .put("locations", locations.toString())
                        .build()

                val fragment = FilterFragment()

                val arguments = Bundle()
                BundleUtils.putLevel(arguments, level)
                arguments.putString("feature_id", featureId)
                arguments.putString("filter", json.toString())
                fragment.arguments = arguments

                return fragment
            }

            private fun showCommentDialog() {

                val rightFragment = getInstance()

                binding.frameLayout.visibility = View.VISIBLE
                binding.avatarImage.visibility = View.VISIBLE
                binding.separator.visibility = View.VISIBLE
                binding.addButton.visibility = View.GONE

                val m = requireActivity().supportFragmentManager
                val t = m.beginTransaction()
                t.replace(R.id.frame_layout, rightFragment)
                t.commit()

                rightFragment.loadContent()

                binding.avatarImage.bringToFront()
                binding.avatarImage.setOnClickListener { showFabButton() }
            }

            public override fun onClick(v: View) {
                showCommentDialog()
            }
        })

        // Both listeners only record pendingDate; nothing reloads until todayButton is pressed.
        binding.calendarView.setOnDateChangedListener { widget, date, selected ->
            pendingDate = DateFormatter.toDate(date)
        }

        binding.calendarView.setOnMonthChangedListener { widget, dt ->
            pendingDate = DateFormatter.toDate(dt!!)
        }

        // Applies the picked date: it stores it, slides the picker panel away over 150 ms and
        // reloads the month.
        binding.todayButton.setOnClickListener {

            selectedDate = pendingDate

            SlideOutAnimator(binding.contentLayout).duration(150).start()

            updateSelectedDate()

            binding.separator.visibility = View.GONE
        }

        // Closes the picker without applying pendingDate, so selectedDate is unchanged.
        binding.clearButton.setOnClickListener {
            SlideOutAnimator(binding.contentLayout).duration(150).start()
            binding.separator.visibility = View.GONE
        }

        // Opens the picker panel showing the month of selectedDate.
        binding.titleText.setOnClickListener {

            FadeIn(binding.contentLayout).duration(150).start()

            // CalendarDay months are zero-based
            binding.calendarView.setCurrentDate(CalendarDay(selectedDate.year, selectedDate.monthValue - 1, selectedDate.dayOfMonth))

            binding.separator.visibility = View.VISIBLE
        }

        binding.rightIcon.setOnClickListener {
            // LocalDate clamps to the end of a shorter month, so the 31st of January plus one
            // month becomes the 28th of February in a non-leap year.
            selectedDate = selectedDate.plusMonths(1)
            updateSelectedDate()
        }

        binding.leftIcon.setOnClickListener {
            selectedDate = selectedDate.minusMonths(1)
            updateSelectedDate()
        }
    }

    private fun updateSelectedDate() {
        // Date takes milliseconds, so the epoch seconds are scaled by 1000; for example
        // 1,700,000,000 becomes 1,700,000,000,000.
        binding.calendarView.setSelectedDate(Date(selectedDate.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000))
        binding.calendarView.setCurrentDate(Date(selectedDate.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000))
        // This must happen before the load below, because updateCalendar reads the lateinit
        // layoutManager field.
        layoutManager = LinearLayoutManager(activity)


        // The list is built from a fresh load for the new selectedDate, not from the sessions that
        // renderEvents received.
        eventsService.loadAsync(object : EventsCallback<SessionList>(this) {
            public override fun onLoaded(emptyState: Boolean, result: SessionList) {

                updateCalendar(result)

                revealContent()
            }
        })
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        // The RecyclerView is released only if a binding still exists, and this happens before
        // super.onDestroyView runs.
        if (hasBinding()) releaseRecyclerView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Undone in onDestroyView with unregister(this) on the same EventBus.getDefault() instance, so the registration
        // lasts only while the view exists.
        EventBus.getDefault().register(this)
    }

    /**
     * Adds a dot to each calendar day that has at least one session in the list it was built with.
     * The fragment is held only to read themer's primary colour.
     */
    internal class EventDayDecorator(private val sessions: SessionList, private val fragment: EventCalendarFragment) : DayViewDecorator {

        public override fun shouldDecorate(day: CalendarDay): Boolean {
            // Converts the CalendarDay to the date type that hasSessionsOn takes; `!!` means a
            // null conversion throws.
            val date = DateFormatter.toDate(day)!!
            return sessions.hasSessionsOn(date)
        }

        public override fun decorate(view: DayViewFacade) {
            // A dot of radius 5 in the theme's primary colour.
            view.addSpan(DotSpan(5f, fragment.themer.primaryColor()))
        }
    }
}
