/*
 * Shows one day of a speaker's free meeting slots and lets the user move between days, pick a
 * date, or book a custom time. onCreate reads the speaker from the "user" argument and builds the
 * slot service and community settings. onInitView binds the profile, and loadSlots runs when
 * content is shown or a refresh event arrives. Each fetch resets selectedDate from the response:
 * the first returned day's date, or today when nothing comes back. showSlotsForDate then fills the
 * list with a new SlotAdapter, and every day change or date pick updates selectedDate and fetches
 * again.
 */
package app.calendar

import java.time.LocalDate
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import androidx.recyclerview.widget.LinearLayoutManager
import app.image.AvatarLoader
import app.chat.ui.BaseBindingFragment
import app.events.ActivityEvent
import app.json.JsonParser
import app.recycler.RecyclerUtils
import app.feature2.ResultCallback
import app.feature2.SlotRequestService
import app.model.Community
import app.model.SlotDayList
import app.model.TimingsByDate
import app.model.Speaker
import app.ui.binding.BookMeetingBinding
import app.util.DateFormatter
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import io.aida.plato.R
import io.aida.plato.activities.my_calendar.NewMeetingModalActivity
import java.util.TimeZone

class BookMeetingFragment : BaseBindingFragment<BookMeetingBinding>() {

    /**
     * Null until the first fetch. While it is null, loadSlots sends an empty date string, and the
     * fetch result then sets it.
     */
    private var selectedDate: LocalDate? = null
    /**
     * First day from the latest fetch, or null when the fetch returned no days. showSlotsForDate
     * reads it in place of the date it is given.
     */
    private var daySlots: TimingsByDate? = null
    private lateinit var user: Speaker
    private lateinit var slotService: SlotRequestService
    private lateinit var organisation: Community
    private val avatarLoader = AvatarLoader()

    override fun inflateBinding(inflater: LayoutInflater): BookMeetingBinding {
        return BookMeetingBinding.inflate(inflater)
    }

    /**
     * bindProfile runs before the first fetch, so selectedDate is normally still null here and no
     * slots are drawn yet.
     */
    override fun onInitView() {
        bindProfile()
        revealContent()
    }

    override fun onContentShown() {
        loadSlots()
    }

    /**
     * A refresh fetches again for the current selectedDate, which may be null.
     */
    override fun onEventRefresh(event: ActivityEvent?) {
        onContentShown()
    }

    override fun hideLoading() {
        RecyclerUtils.refresh(binding.slotsList)
    }

    override fun applyTheme() {
        themer.styleRootView(requireView())
        themer.styleHeader(binding.profileCard, listOf(binding.userName), arrayListOf())
        themer.styleCard(binding.loading.loadingContainer, listOf(binding.loading.loadingText), arrayListOf())
        binding.customTimeButton.text = localiser.translate("meetings.labels.custom_time")
        themer.styleButtons(listOf(binding.customTimeButton), themer.accentColor(), themer.buttonTextColor(), themer.accentColor())
        themer.styleInputField(binding.dateContainer)
        binding.dateText.setTextColor(themer.accentColor())
        themer.styleSecondaryText(listOf(binding.noSlotsText), arrayListOf())
        binding.previousDay.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_chevron_left_black_24dp, themer.iconColor()))
        binding.nextDay.setImageBitmap(ImageUtils.tintedBitmap(requireActivity(), R.drawable.ic_chevron_right_black_24dp, themer.iconColor()))
        binding.loading.progressBar.setBarColor(themer.iconColor())
        binding.noSlotsText.text = localiser.translate("meeting.message.no_free_slots")
    }

    override fun setListeners() {
        binding.previousDay.setOnClickListener { onPreviousDayClicked(it) }
        binding.nextDay.setOnClickListener { onNextDayClicked(it) }
        binding.customTimeButton.setOnClickListener { onBookCustomTimeClicked(it) }
        binding.dateText.setOnClickListener { onPickDateClicked(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 1019 closes the hosting activity. Other results are
        // left to the superclass.
        if (requestCode == 1019 && resultCode == Activity.RESULT_OK) {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "user" argument is required: the !! operators throw if the arguments or that string
        // are missing.
        val userJson = arguments!!.getString("user")!!
        val parsed = JsonParser.parse(userJson)
        user = Speaker(parsed)
        slotService = SlotRequestService(requireActivity(), level)
        organisation = level.createSettingsLoader(requireActivity()).loadCommunity()
    }

    private fun onPreviousDayClicked(view: View) {
        val current = selectedDate
        // Nothing happens while no date is selected, and stepping back is gated by the check
        // against LocalDate.now().
        if (current != null && current.isAfter(LocalDate.now())) {
            selectedDate = current.minusDays(1)
            loadSlots()
        }
    }

    private fun onNextDayClicked(view: View) {
        // No upper bound here, unlike the previous-day check. A null date stays null, so loadSlots
        // then sends an empty date.
        selectedDate = selectedDate?.plusDays(1)
        loadSlots()
    }

    private fun onBookCustomTimeClicked(view: View) {
        // Does nothing until a date is known. The modal gets the level and the user but no slot
        // data, and this activity finishes right after starting it.
        selectedDate?.let {
            val intent = Intent(context, NewMeetingModalActivity::class.java)
            IntentBuilder(intent)
                .withLevel(level)
                .putString("user", user.toString())
                .build()
            activity?.startActivity(intent)
            activity?.finish()
        }
    }

    private fun onPickDateClicked(view: View) {
        val date = selectedDate ?: LocalDate.now()
        // The dialog opens on the selected date, or today if none. The month is reduced by one
        // because DatePicker counts January as 0.
        val dialog = DatePickerDialog(
            requireActivity(),
            { datePicker, year, month, day -> onDatePicked(datePicker, year, month, day) },
            date.year, date.monthValue - 1, date.dayOfMonth
        )
        // Dates before the current moment cannot be picked.
        dialog.datePicker.minDate = System.currentTimeMillis()
        dialog.show()
    }

    private fun onDatePicked(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        // Converts DatePicker's zero-based month back, so a reported 0 becomes January (1).
        selectedDate = LocalDate.of(year, month + 1, day)
        loadSlots()
    }

    private fun loadSlots() {
        // Formats the date for the query, or sends "" when no date is selected yet.
        val date = selectedDate?.let { DateFormatter.toQueryDate(it) } ?: ""
        binding.slotsList.visibility = View.GONE
        binding.loading.root.visibility = View.VISIBLE
        binding.loading.progressBar.spin()
        // The device's default zone id is sent along with the date on every fetch.
        val timeZone = TimeZone.getDefault().id
        slotService.fetchSlots(date, user, timeZone, object : ResultCallback<Any?>() {
            override fun onError(errors: List<String>?) {
                // Callbacks can arrive after the fragment has left its activity. Touching binding
                // or localiser then is skipped.
                if (!isAttached()) return
                binding.loading.root.visibility = View.GONE
                ToastUtils.showError(activity, localiser.translate("global.message.error"))
            }

            override fun onSuccess(result: Any?) {
                // The cast runs before the attach check and throws ClassCastException if the
                // result is not a SlotDayList.
                val slots = result as SlotDayList
                if (!isAttached()) return
                binding.loading.root.visibility = View.GONE
                // Only the first returned day is used, and its date replaces selectedDate. So the
                // day shown can differ from the day requested. An empty result falls back to today
                // with no slots.
                if (slots.isNotEmpty()) {
                    daySlots = slots.first()
                    selectedDate = DateFormatter.parseDate(daySlots!!.date)
                } else {
                    daySlots = null
                    selectedDate = LocalDate.now()
                }
                selectedDate?.let { showSlotsForDate(it) }
            }
        })
    }

    private fun bindProfile() {
        avatarLoader.load(binding.avatar, user.photoUrl, user.displayName)
        // The custom-time button is shown only when the community's event config enables it.
        binding.customTimeButton.visibility = if (organisation.eventAppConfig.isCustomTimeEnabled()) View.VISIBLE else View.GONE
        binding.userName.text = user.displayName
        // Draws slots only if a date is already known. On first view, loadSlots draws them
        // instead.
        selectedDate?.let { showSlotsForDate(it) }
    }

    private fun showSlotsForDate(date: LocalDate) {
        binding.dateText.text = DateFormatter.formatDate(date)
        val slots = daySlots
        // A missing day or a day without timings shows the empty view and hides the list. No
        // adapter is built.
        if (slots == null || slots.timings.isEmpty()) {
            binding.slotsList.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
            return
        }

        binding.slotsList.visibility = View.VISIBLE
        val timings = slots.timings
        // Timings are non-empty at this point, so this always hides the empty view.
        binding.emptyView.visibility = if (timings.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter is built on each call and bound to this date, which SlotAdapter uses to
        // build booking times.
        val adapter = SlotAdapter(requireActivity(), level, user, date, timings)
        val layout = LinearLayoutManager(activity)
        binding.slotsList.layoutManager = layout
        binding.slotsList.setHasFixedSize(false)
        binding.slotsList.adapter = adapter
        RecyclerUtils.refresh(binding.slotsList)
        binding.slotsList.layoutManager = layout
        binding.slotsList.setHasFixedSize(true)
        binding.slotsList.adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
