/*
 * Lists one day's time slots in a RecyclerView, each row showing the slot's time range and dimmed
 * when the slot is booked. Each view holder keeps the slot last bound to it, and its click handler
 * reads that slot. Tapping a booked slot shows an info toast. Tapping a free slot turns its start
 * and end times into zoned date-times on selectedDate, sends them as JSON to
 * NewMeetingModalActivity, and finishes the hosting activity.
 */
package app.calendar

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.json.JsonBuilder
import app.model.TimeSlot
import app.model.TimeSlotList
import app.model.Speaker
import app.ui.binding.CardTextBinding
import app.util.DateFormatter
import app.util.IntentBuilder
import app.util.ToastUtils
import io.aida.plato.activities.my_calendar.NewMeetingModalActivity

class SlotAdapter(
    private val context: Activity,
    private val level: Level,
    private val user: Speaker,
    private val selectedDate: LocalDate,
    private val slotTimings: TimeSlotList
) : RecyclerView.Adapter<SlotAdapter.SlotViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val styler: Themer = Themer(context, level)
    /**
     * Used only to translate the booked-slot toast message.
     */
    protected var localizer: Localiser = Localiser(context, level)

    override fun getItemCount(): Int = slotTimings.size

    override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
        val slot = slotTimings[position]
        holder.slot = slot
        holder.binding.messageText.text = slot.getTimeRange()
        // Alpha is set in both branches because recycled rows keep the value from their previous
        // slot.
        if (slot.isBooked) holder.binding.root.alpha = 0.5f else holder.binding.root.alpha = 1.0f
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder {
        return SlotViewHolder(CardTextBinding.inflate(inflater, parent, false))
    }

    inner class SlotViewHolder(binding: CardTextBinding) : BaseBindingViewHolder<CardTextBinding>(binding) {
        /**
         * Set on every bind and null until the first one, so a click on an unbound row does
         * nothing.
         */
        var slot: TimeSlot? = null

        init {
            binding.root.setOnClickListener {
                val current = slot ?: return@setOnClickListener
                if (current.isBooked) {
                    ToastUtils.showInfo(context, localizer.translate("meeting.message.slot_booked"))
                    return@setOnClickListener
                }
                val data = JsonBuilder()
                val startTime = DateFormatter.parseTime(current.startTime)
                val endTime = DateFormatter.parseTime(current.endTime)
                // Example: a 23:00–01:00 slot gets its end on the day after selectedDate, while
                // 09:00–10:00 stays on the same day.
                var endDate = selectedDate
                // A slot ending before its start time runs past midnight
                if (endTime.isBefore(startTime)) endDate = endDate.plusDays(1)
                val startDateTime = LocalDateTime.of(selectedDate, startTime)
                val endDateTime = LocalDateTime.of(endDate, endTime)
                // Both ends are zoned with the device's default zone.
                val endZoned = endDateTime.atZone(ZoneId.systemDefault())
                val startZoned = startDateTime.atZone(ZoneId.systemDefault())
                data.put("start_time", DateFormatter.formatDateTime(startZoned))
                data.put("end_time", DateFormatter.formatDateTime(endZoned))
                val intent = Intent(context, NewMeetingModalActivity::class.java)
                // The modal gets the level, the user, a flag marking a slot booking, and the JSON
                // with start_time and end_time.
                IntentBuilder(intent)
                    .withLevel(level)
                    .putString("user", user.toString())
                    .putBoolean("booking_from_slot", true)
                    .putString("slot_data", data.build().toString())
                    .build()
                context.startActivity(intent)
                // The hosting activity closes as soon as the modal is started.
                context.finish()
            }
            // Styling runs once, when the holder is created, not on each bind.
            applyStyle()
        }

        fun applyStyle() {
            styler.styleCard(binding.root, listOf(binding.messageText), arrayListOf())
        }
    }
}
