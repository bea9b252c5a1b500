package app.util

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import androidx.fragment.app.DialogFragment
import app.feature2.ResultCallback
import java.time.ZonedDateTime
import java.time.ZoneId
import java.time.LocalDate
import java.time.LocalTime

/**
 * Picks a date and, with "show_time", then a time. The arguments "value", "min_date" and
 * "max_date" are read as [DateFormatter.parseDateTime] reads them; "five_minute_interval" rounds
 * the minutes to five. The callback gets the choice as a string: an ISO date ("2024-03-05"), or
 * with the time an ISO date-time with offset in the device's zone. Cancelling reports nothing.
 */
class DateTimeDialog : DialogFragment() {

    private var callback: ResultCallback<Any?>? = null

    fun setCallback(callback: ResultCallback<Any?>?) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val showTime = args.getBoolean("show_time", false)
        val value = read(args.getString("value")) ?: ZonedDateTime.now()
        // A time is reported in the device's zone, so it is offered in that zone too.
        val initial = if (showTime) value.withZoneSameInstant(ZoneId.systemDefault()) else value
        val fiveMinutes = args.getBoolean("five_minute_interval", false)
        val context = requireContext()
        val dialog = DatePickerDialog(context, { _, year, month, day ->
            val date = LocalDate.of(year, month + 1, day)
            if (showTime) {
                TimePickerDialog(context, { _, hour, minute ->
                    val rounded = if (fiveMinutes) Math.round(minute / 5.0).toInt() * 5 else minute
                    val time = LocalTime.of(hour, 0).plusMinutes(rounded.toLong())
                    val dayOffset = if (rounded == 60 && hour == 23) 1L else 0L
                    val chosen = date.plusDays(dayOffset).atTime(time).atZone(ZoneId.systemDefault())
                    callback?.onSuccess(DateFormatter.toDateTimeString(chosen))
                }, initial.hour, initial.minute, DateFormat.is24HourFormat(context)).show()
            } else {
                callback?.onSuccess(DateFormatter.toQueryDate(date))
            }
        }, initial.year, initial.monthValue - 1, initial.dayOfMonth)
        read(args.getString("min_date"))?.let { dialog.datePicker.minDate = it.toInstant().toEpochMilli() }
        read(args.getString("max_date"))?.let { dialog.datePicker.maxDate = it.toInstant().toEpochMilli() }
        return dialog
    }

    private fun read(text: String?): ZonedDateTime? {
        if (text.isNullOrBlank()) return null
        return try {
            DateFormatter.parseDateTime(text)
        } catch (e: Exception) {
            null
        }
    }
}
