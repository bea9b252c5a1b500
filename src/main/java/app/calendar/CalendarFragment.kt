/*
 * Shows one month of meetings as a scrollable list that merges the items from ScheduleLoader with
 * the slot requests from SlotRequestService for that month. The base class drives the flow:
 * onInitView reveals content, then onContentShown and refresh events call loadEvents. loadEvents
 * runs updateViews, which loads the local items, then the remote items for the month's
 * epoch-second range, and finally has rebuildList merge, filter and show them. The arrow buttons
 * and the calendar panel change selectedDate and dateChanged, and these decide whether the code
 * fetches again or only filters again. The lateinit fields set in onCreate must exist before
 * applyTheme and updateViews read them.
 */
package app.calendar

import app.events.ActivityEvent
import java.time.LocalDate
import java.time.ZoneId
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils
import app.model.Community
import app.model.DayEntryList
import app.model.SessionList2
import app.ui.binding.Category
import app.feature.NoContentView
import app.feature2.ResultCallback
import app.feature2.ScheduleLoader
import app.feature2.SlotRequestService
import app.defaults.Level
import app.chat.ui.BaseBindingFragment
import decoration.EventDecorator
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import io.aida.plato.R
import io.aida.plato.activities.my_calendar.NewMeetingModalActivity
import app.animation.SlideOutAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CalendarFragment : BaseBindingFragment<Category>() {
    /**
     * This becomes true when the user changes month or when rebuildList jumps to the first item's
     * month, and nothing here sets it back to false.
     */
    private var dateChanged = false
    private lateinit var prevImage: Bitmap
    private lateinit var nextImage: Bitmap
    private lateinit var organisation: Community
    /**
     * It starts on day 1 of the current month. It is both the month that dateTitle shows and the
     * date the list is filtered from, and onOkClick may move it to any day.
     */
    private var selectedDate: LocalDate = LocalDate.now().withDayOfMonth(1)
    /**
     * It follows the calendar view's selection but leaves the list alone until OK is pressed.
     * Cancel does not reset it, so a later OK still applies it.
     */
    private var pickedDate: LocalDate = LocalDate.now()
    private lateinit var slotRequestsService: SlotRequestService
    /**
     * Each of the two sources that rebuildList merges is replaced only by a successful load.
     */
    private var localEvents = SessionList2()
    private var remoteEvents = DayEntryList()
    private lateinit var calendarEventsService: ScheduleLoader
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * The field keeps the decoration so that the next rebuild can remove it, and it stays null
     * until the first rebuild.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private lateinit var adapter: MeetingsAdapter
    private var calendarDialog: NoContentView? = null
    override fun inflateBinding(inflater: LayoutInflater): Category {
        return Category.inflate(inflater)
    }

    override fun onInitView() {
        revealContent()
    }

    override fun onContentShown() {
        loadEvents()
    }

    /**
     * A refresh reloads everything along the same path as the first display, whatever the event
     * holds.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun onContentRendered() {}
    override fun applyTheme() {
        themer.styleContainer(binding.container)
        themer.styleButtons(listOf(binding.createMeetingButton))
        binding.header.setBackgroundColor(themer.primaryColor())
        binding.dateTitle.setTextColor(themer.primaryTextColor())
        binding.prevButton.setImageBitmap(prevImage)
        binding.nextButton.setImageBitmap(nextImage)
        binding.calendarPanel.setBackgroundColor(themer.backgroundColor())
        binding.okButton.setBackgroundColor(themer.backgroundColor())
        binding.cancelButton.setBackgroundColor(themer.backgroundColor())
        binding.okButton.setTextColor(themer.accentColor())
        binding.cancelButton.setTextColor(themer.secondaryTextColor())
        // The selection colour is the calendar's own arrow colour with an alpha factor of 0.3.
        binding.calendarView.setSelectionColor(
            ImageUtils.adjustAlpha(
                binding.calendarView.arrowColor,
                0.3f
            )
        )
        binding.okButton.text = localiser.translate("global.labels.ok")
        binding.cancelButton.text = localiser.translate("global.labels.cancel")
        binding.createMeetingButton.text = localiser.translate("meetings.labels.create_new")
    }

    override fun setupViews() {
        calendarDialog = NoContentView()
        calendarDialog!!.bind(
            requireActivity(),
            requireView(),
            null,
            localiser.translate("event_calendar.message.no_events"),
            themer,
            localiser
        )
        binding.prevButton.setOnClickListener { view: View -> onPrevClick(view) }
        binding.nextButton.setOnClickListener { view: View -> onNextClick(view) }
        binding.createMeetingButton.setOnClickListener { view: View -> onCreateMeetingClick(view) }
        // The day and month listeners only update pickedDate, so nothing reloads before OK.
        binding.calendarView.setOnDateChangedListener { view1: MaterialCalendarView, date: CalendarDay, b: Boolean -> onDateSelected(view1, date, b) }
        binding.calendarView.setOnMonthChangedListener { view1: MaterialCalendarView?, date: CalendarDay? -> onMonthSelected(view1, date) }
        binding.okButton.setOnClickListener { view: View -> onOkClick(view) }
        binding.cancelButton.setOnClickListener { view: View -> onCancelClick(view) }
    }

    /**
     * The shown month goes back by one, and java.time clamps the day, so day 31 becomes the last
     * day of a shorter month. rebuildList runs at once on the events already loaded, and it runs
     * again when the remote load succeeds.
     */
    private fun onPrevClick(view: View) {
        selectedDate = selectedDate.minusMonths(1)
        dateChanged = true
        loadEvents()
        rebuildList()
    }

    /**
     * This mirrors onPrevClick one month forward, with the same day clamping and the same double
     * rebuild.
     */
    private fun onNextClick(view: View) {
        selectedDate = selectedDate.plusMonths(1)
        dateChanged = true
        loadEvents()
        rebuildList()
    }

    private fun onCreateMeetingClick(view: View) {
        val intent = Intent(context, NewMeetingModalActivity::class.java)
        // The builder wraps the same Intent that is started below, and the value build() returns
        // is not used.
        IntentBuilder(intent)
            .putLevel(level)
            .putBoolean("for_me", true)
            .build()
        val activity = activity
        // When the fragment has no activity, nothing starts.
        activity?.startActivity(intent)
    }

    private fun onDateSelected(view: MaterialCalendarView, date: CalendarDay, b: Boolean) {
        pickedDate = DateFormatter.toDate(date)
    }

    private fun onMonthSelected(view: MaterialCalendarView?, b: CalendarDay?) {
        // A month swipe sets pickedDate to the day that the calendar reports for the new month, so
        // pressing OK after only swiping applies that month.
        pickedDate = DateFormatter.toDate(b!!)
    }

    private fun onOkClick(view: View) {
        // A different month or year refetches events; a different day alone reuses the loaded
        // events and only refilters the list.
        if (selectedDate.monthValue != pickedDate.monthValue || selectedDate.year != pickedDate.year) {
            selectedDate = pickedDate
            dateChanged = true
            loadEvents()
            rebuildList()
        } else if (selectedDate.dayOfMonth != pickedDate.dayOfMonth) {
            selectedDate = pickedDate
            rebuildList()
        }
        // Both OK and Cancel slide the panel out over 150 ms and hide the overlay, whether or not
        // anything changed.
        SlideOutAnimator(binding.calendarPanel)
            .duration(150)
            .start()
        binding.calendarOverlay.visibility = View.GONE
    }

    private fun onCancelClick(view: View) {
        SlideOutAnimator(binding.calendarPanel)
            .duration(150)
            .start()
        binding.calendarOverlay.visibility = View.GONE
    }

    private fun loadEvents() {
        // updateViews, and so the whole load chain, runs only through PermissionHelper for the
        // current level.
        PermissionHelper.runWithPermission(activity, level) { updateViews() }
    }

    override fun updateViews() {
        // The create button shows only when the meeting settings are enabled and also allow
        // creating.
        if (organisation.meetingSettings().isEnabled()) {
            if (organisation.meetingSettings().canCreate()) {
                binding.createMeetingButton.visibility = View.VISIBLE
            } else {
                binding.createMeetingButton.visibility = View.GONE
            }
        } else {
            binding.createMeetingButton.visibility = View.GONE
        }
        // The title shows selectedDate here, and rebuildList may overwrite it when it jumps to the
        // first item's month.
        binding.dateTitle.text = DateFormatter.format(selectedDate)
        // The load runs in two stages. Slot requests are fetched only after the local items
        // succeed, so a local failure skips the remote load and the rebuild.
        calendarEventsService.loadItemsAsync(object : ResultCallback<SessionList2>() {
            override fun onSuccess(data: SessionList2) {
                localEvents = data
                // The time fields are 0, 0, 0, 0 here and 23, 59, 59 for the end, and both bounds
                // pass through the same atZone(ZoneId.systemDefault()).toEpochSecond() chain.
                val startDate = selectedDate.withDayOfMonth(1).atTime(0, 0, 0, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
                // withDayOfMonth(lengthOfMonth()) picks the last day, 28 to 31, so for a 30-day
                // month the range runs from day 1 at midnight to day 30 at 23:59:59.
                val endDate = selectedDate.atTime(23, 59, 59)
                    .withDayOfMonth(selectedDate.lengthOfMonth())
                    .atZone(ZoneId.systemDefault())
                    .toEpochSecond()
                slotRequestsService.loadSlotRequests(
                    startDate,
                    endDate,
                    object : ResultCallback<DayEntryList>() {
                        override fun onSuccess(data: DayEntryList) {
                            onRemoteEventsLoaded(data)
                        }

                        private fun onRemoteEventsLoaded(data: DayEntryList) {
                            // The callback can arrive after the fragment has been detached, and
                            // then the data is dropped and no view is touched.
                            if (isAttached()) {
                                if (data != remoteEvents) {
                                    remoteEvents = data
                                }
                                rebuildList()
                            }
                        }

                        override fun onError(data: List<String>?) {
                            if (isAttached()) {
                                ToastUtils.show(
                                    activity,
                                    localiser.translate("global.message.error")
                                )
                            }
                        }
                    })
            }

            override fun onError(data: List<String>?) {
                ToastUtils.show(activity, "Failed to load local calendar events")
            }
        })
    }

    private fun rebuildList() {
        // Each rebuild creates a new layout manager, adapter and decoration, and clears the old
        // views first.
        layoutManager = LinearLayoutManager(activity)
        itemDecoration?.let { binding.recyclerView.removeItemDecoration(it) }
        binding.recyclerView.removeAllViews()
        // Remote entries are wrapped as a SessionList2 and joined with the local ones. The result
        // is wrapped again so that firstDate, filterFrom and positionOf can be called on it.
        val combinedList = SessionList2(remoteEvents) + localEvents
        val combinedItems = SessionList2(combinedList)
        val firstItemDate = combinedItems.firstDate()
        // This runs at most once. Until any date change, the selection follows the first combined
        // item when their months differ.
        if (!dateChanged && selectedDate.monthValue != firstItemDate.monthValue) {
            dateChanged = true
            selectedDate = firstItemDate
            binding.dateTitle.text = DateFormatter.format(selectedDate)
        }
        val list: SessionList2 =
            combinedItems.filterFrom(selectedDate)
        // The adapter gets only the filtered list.
        adapter = MeetingsAdapter(requireActivity(), list, level, null)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = wrapAdapter(adapter)
        // A new decoration is built for each new adapter, and the previous one is removed at
        // the start of the next rebuild.
        itemDecoration = EventDecorator(adapter)
        binding.recyclerView.addItemDecoration(itemDecoration!!)
        adapter.notifyDataSetChanged()
        // A list with items scrolls to the position that positionOf gives for selectedDate and
        // hides the no-events view, and an empty list shows that view.
        if (list.isNotEmpty()) {
            val position = list.positionOf(selectedDate)
            binding.recyclerView.scrollToPosition(position)
            if (calendarDialog != null) {
                calendarDialog!!.hide()
            }
        } else {
            if (calendarDialog != null) {
                calendarDialog!!.show()
            }
        }
    }

    /**
     * Both services are built for the current level, and both chevrons are tinted with the primary
     * text colour. The community settings are loaded with a blocking load() call. Every lateinit
     * field except layoutManager and adapter, which rebuildList sets, gets its value here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        slotRequestsService = SlotRequestService(requireActivity(), level)
        calendarEventsService = ScheduleLoader(requireActivity(), level)
        prevImage = ImageUtils.tintedBitmap(
            requireActivity(), R.drawable.ic_chevron_left_24dp, themer.primaryTextColor()
        )
        nextImage = ImageUtils.tintedBitmap(
            requireActivity(), R.drawable.ic_chevron_right_24dp, themer.primaryTextColor()
        )
        organisation =
            level.createSettingsLoader(requireActivity()).load()
    }
}
