package app.utils

import app.util.DateFormatter
import java.util.Date

/**
 * A job's date or time for display, as [DateFormatter] writes them.
 */
object DateUtils {

    fun formatDate(date: Date?): String = DateFormatter.formatDate(date)

    fun formatTime(date: Date?): String = DateFormatter.formatTime(date)
}
