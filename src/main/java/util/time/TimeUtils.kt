/*
 * Turns epoch milliseconds, or the current time, into a DateTime whose fields are read from a
 * calendar in GMT.
 */
package util.time

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

private val GMT = TimeZone.getTimeZone("GMT")

fun fromMillis(dateTime: Long? = null): DateTime {
    val utcDate = Calendar.getInstance(GMT, Locale.ROOT)
    return utcDate.fromCalendar(dateTime)
}

fun nowMillis() = System.currentTimeMillis()

fun Calendar.fromCalendar(dateTime: Long?): DateTime {

    if (dateTime != null) {
        // A null argument keeps the calendar's current time, so fromMillis() with no argument
        // describes now.
        timeInMillis = dateTime
    }

    // For the GMT calendar both offsets are zero, so millis equals timeInMillis.
    val zoneOffset = get(Calendar.ZONE_OFFSET) + get(Calendar.DST_OFFSET)
    val second = get(Calendar.SECOND)
    val minute = get(Calendar.MINUTE)
    val hour = get(Calendar.HOUR_OF_DAY)
    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Adding 5 mod 7 maps Monday 2 to 0, Saturday 7
    // to 5 and Sunday 1 to 6, which matches Weekday's order.
    val weekday = Weekday.fromIndex((get(Calendar.DAY_OF_WEEK) + 5) % 7)
    val day = get(Calendar.DAY_OF_MONTH)
    val yearDay = get(Calendar.DAY_OF_YEAR)
    val month = Month.fromIndex(get(Calendar.MONTH))
    val year = get(Calendar.YEAR)
    val millis = timeInMillis + zoneOffset

    return DateTime(second, minute, hour, weekday, day, yearDay, month, year, millis)
}
