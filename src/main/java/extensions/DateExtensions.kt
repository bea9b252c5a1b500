package extensions

import java.time.ZonedDateTime
import java.util.Calendar
import java.util.Date

/**
 * Whether the two times fall on the same calendar day in the first one's zone.
 */
fun sameDay(first: ZonedDateTime, second: ZonedDateTime): Boolean =
    first.toLocalDate() == second.withZoneSameInstant(first.zone).toLocalDate()

/**
 * Whether the two dates fall on the same calendar day in the device's zone.
 */
fun sameDay(first: Date, second: Date): Boolean {
    val a = Calendar.getInstance().apply { time = first }
    val b = Calendar.getInstance().apply { time = second }
    return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
