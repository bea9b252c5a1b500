package util.time

/**
 * A moment split into its calendar fields; millis is the moment itself.
 */
data class DateTime(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    val dayOfWeek: Weekday,
    val dayOfMonth: Int,
    val dayOfYear: Int,
    val month: Month,
    val year: Int,
    val timestamp: Long
) : Comparable<DateTime> {

    override fun compareTo(other: DateTime): Int = timestamp.compareTo(other.timestamp)
}
