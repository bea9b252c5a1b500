package app.utils

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import java.time.ZonedDateTime
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Whether two times fall on one day, vote counts written short, and a dialog's size as a share
 * of the screen.
 */
object DateRanges {

    /** True when both fall on the same day, the second read in the first one's zone. */
    fun isSameDay(first: ZonedDateTime?, second: ZonedDateTime?): Boolean {
        if (first == null || second == null) return false
        return first.toLocalDate() == second.withZoneSameInstant(first.zone).toLocalDate()
    }

    fun isSameDay(first: LocalDate?, second: LocalDate?): Boolean = first != null && first == second

    /** True when both fall on the same day in the device's zone. */
    fun isSameDay(first: Date?, second: Date?): Boolean {
        if (first == null || second == null) return false
        val a = Calendar.getInstance().apply { time = first }
        val b = Calendar.getInstance().apply { time = second }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    /** A count as it fits a badge: 999 stays, 1 200 reads "1.2K", 3 400 000 reads "3.4M". */
    fun formatCount(count: Int): String {
        val size = Math.abs(count.toLong())
        return when {
            size < 1_000 -> count.toString()
            size < 1_000_000 -> short(count / 1_000.0, "K")
            else -> short(count / 1_000_000.0, "M")
        }
    }

    /** The dialog's width as the percentage of the screen's; its height wraps the content. */
    fun setWidthPercent(dialog: DialogFragment, percent: Int) {
        val window = dialog.dialog?.window ?: return
        val width = dialog.resources.displayMetrics.widthPixels * percent / 100
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** The dialog's height as the percentage of the screen's, at full width. */
    fun setHeightPercent(dialog: DialogFragment, percent: Int) {
        val window = dialog.dialog?.window ?: return
        val height = dialog.resources.displayMetrics.heightPixels * percent / 100
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    fun open(dialog: DialogFragment, percent: Int) = setWidthPercent(dialog, percent)

    private fun short(value: Double, unit: String): String {
        val text = String.format(Locale.getDefault(), "%.1f", value)
        val zero = String.format(Locale.getDefault(), "%.1f", 0.0).substring(1)
        return (if (text.endsWith(zero)) text.dropLast(zero.length) else text) + unit
    }
}
