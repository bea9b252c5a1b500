package app.util

import java.time.ZonedDateTime
import java.time.ZoneId
import com.prolificinteractive.materialcalendarview.CalendarDay
import dates.DateStyle
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle
import java.util.Date
import java.util.Locale

/**
 * Dates and times written for display in the device locale, and read back from what the server
 * or a form holds.
 *
 * A zoned date-time is written in its own zone, so an event's times read as the event gives them;
 * a java.util.Date or an epoch number is written in the device's zone. The parse functions take
 * the ISO forms the server sends (with or without offset, date only, or epoch seconds) and the
 * display forms written here, so a value shown in a form field reads back.
 */
object DateFormatter {

    val instance: DateFormatter get() = this

    // Display forms

    /** Date and time, e.g. "Mar 5, 2024, 3:30 PM". */
    fun format(dateTime: ZonedDateTime): String = formatDateTime(dateTime)

    /** The date alone, e.g. "Mar 5, 2024". */
    fun format(date: LocalDate): String = formatDate(date)

    fun format(date: Date): String = formatDateTime(date)

    /** The date alone in the given length, e.g. LONG gives "March 5, 2024". */
    fun format(dateTime: ZonedDateTime, style: DateStyle): String = format(dateTime.toLocalDate(), style)

    fun format(date: LocalDate, style: DateStyle): String = dateFormat(style.formatStyle).format(date)

    fun format(date: Date, style: DateStyle): String = format(zoned(date), style)

    fun formatDate(date: LocalDate?): String = if (date == null) "" else dateFormat(FormatStyle.MEDIUM).format(date)

    fun formatDate(dateTime: ZonedDateTime?): String = formatDate(dateTime?.toLocalDate())

    fun formatDate(date: Date?): String = formatDate(date?.let { zoned(it) })

    fun formatLocalDate(date: LocalDate?): String = formatDate(date)

    fun formatDisplayDate(date: LocalDate?): String = formatDate(date)

    fun formatDisplayDate(date: LocalDate?, style: FormatStyle): String =
        if (date == null) "" else dateFormat(style).format(date)

    /** The date in the locale's short form, e.g. "3/5/24". */
    fun formatShortDate(dateTime: ZonedDateTime): String = formatDisplayDate(dateTime.toLocalDate(), FormatStyle.SHORT)

    fun formatShortDate(date: LocalDate): String = formatDisplayDate(date, FormatStyle.SHORT)

    fun formatShortDate(date: Date): String = formatShortDate(zoned(date))

    /** The day with its weekday, e.g. "Tuesday, March 5, 2024". */
    fun formatDay(date: LocalDate): String = dateFormat(FormatStyle.FULL).format(date)

    fun formatDay(dateTime: ZonedDateTime): String = formatDay(dateTime.toLocalDate())

    /** Month and year, e.g. "March 2024". */
    fun formatMonth(dateTime: ZonedDateTime): String = formatMonth(dateTime.toLocalDate())

    fun formatMonth(date: LocalDate): String = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()).format(date)

    /** The time of day, e.g. "3:30 PM" or "15:30" as the locale writes it. */
    fun formatTime(time: LocalTime?): String = if (time == null) "" else timeFormat().format(time)

    fun formatTime(dateTime: ZonedDateTime?): String = formatTime(dateTime?.toLocalTime())

    fun formatTime(date: Date?): String = formatTime(date?.let { zoned(it) })

    fun formatTime(epochSeconds: Long): String = formatTime(zoned(epochSeconds))

    fun formatClock(dateTime: ZonedDateTime?): String = formatTime(dateTime)

    fun formatClock(time: LocalTime?): String = formatTime(time)

    fun formatDateTime(dateTime: ZonedDateTime?): String = formatDateTime(dateTime, FormatStyle.MEDIUM)

    /** Date in the given length and the short time, e.g. LONG gives "March 5, 2024, 3:30 PM". */
    fun formatDateTime(dateTime: ZonedDateTime?, style: FormatStyle): String =
        if (dateTime == null) "" else dateTimeFormat(style).format(dateTime.toLocalDateTime())

    fun formatDateTime(dateTime: LocalDateTime?): String =
        if (dateTime == null) "" else dateTimeFormat(FormatStyle.MEDIUM).format(dateTime)

    fun formatDateTime(date: Date?): String = formatDateTime(date?.let { zoned(it) })

    fun formatDateTime(epochSeconds: Long): String = formatDateTime(zoned(epochSeconds))

    fun formatDisplayDateTime(dateTime: ZonedDateTime?): String = formatDateTime(dateTime)

    /** A span of time as a countdown: "1:02:03" from an hour up, "02:03" below. */
    fun formatDuration(millis: Long): String {
        val totalSeconds = maxOf(millis, 0L) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    /** A formatter for java.util.Date values by pattern, e.g. "dd" or "MMM", in the locale. */
    fun forPattern(pattern: String, locale: Locale = Locale.getDefault()): SimpleDateFormat = SimpleDateFormat(pattern, locale)

    // Forms the server and the forms store

    /** ISO date-time with offset, e.g. "2024-03-05T15:30:00+01:00". */
    fun toDateTimeString(dateTime: ZonedDateTime): String = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(dateTime)

    /** 24-hour "HH:mm". */
    fun toTimeString(time: LocalTime): String = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT).format(time)

    /** ISO date, e.g. "2024-03-05". */
    fun toQueryDate(date: LocalDate): String = DateTimeFormatter.ISO_LOCAL_DATE.format(date)

    fun formatApi(date: LocalDate): String = toQueryDate(date)

    fun formatApi(dateTime: ZonedDateTime): String = toDateTimeString(dateTime)

    // Reading

    fun parse(text: String): ZonedDateTime = parseDateTime(text)

    /**
     * A date-time from an ISO string (its offset or zone kept; without one, in the device's
     * zone), an ISO date (its start), epoch seconds, or a display form written here.
     */
    fun parseDateTime(text: String?): ZonedDateTime {
        val value = text?.trim() ?: throw IllegalArgumentException("No date-time to read")
        if (value.isNotEmpty() && value.all { it.isDigit() }) {
            return zoned(value.toLong())
        }
        firstOf(value,
            { ZonedDateTime.parse(it) },
            { OffsetDateTime.parse(it).toZonedDateTime() },
            { LocalDateTime.parse(it).atZone(ZoneId.systemDefault()) },
            { LocalDateTime.parse(it, SPACED_DATE_TIME).atZone(ZoneId.systemDefault()) },
            { LocalDate.parse(it).atStartOfDay(ZoneId.systemDefault()) },
            { LocalDateTime.parse(it, dateTimeFormat(FormatStyle.MEDIUM)).atZone(ZoneId.systemDefault()) },
            { LocalDate.parse(it, dateFormat(FormatStyle.MEDIUM)).atStartOfDay(ZoneId.systemDefault()) }
        )?.let { return it }
        throw DateTimeParseException("Unreadable date-time", value, 0)
    }

    /** A date from an ISO date or date-time, epoch seconds, or a display form written here. */
    fun parseDate(text: String?): LocalDate {
        val value = text?.trim() ?: throw IllegalArgumentException("No date to read")
        firstOf(value,
            { LocalDate.parse(it) },
            { LocalDate.parse(it, dateFormat(FormatStyle.MEDIUM)) },
            { LocalDate.parse(it, dateFormat(FormatStyle.SHORT)) },
            { LocalDate.parse(it, dateFormat(FormatStyle.LONG)) }
        )?.let { return it }
        return parseDateTime(value).toLocalDate()
    }

    fun parseLocalDate(text: String?): LocalDate = parseDate(text)

    /** A time from "HH:mm", "HH:mm:ss", a display form written here, or a full date-time. */
    fun parseTime(text: String?): LocalTime {
        val value = text?.trim() ?: throw IllegalArgumentException("No time to read")
        firstOf(value,
            { LocalTime.parse(it) },
            { LocalTime.parse(it, timeFormat()) },
            { LocalTime.parse(it, DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault())) }
        )?.let { return it }
        return parseDateTime(value).toLocalTime()
    }

    /** The calendar view's day (its month counts from 0) as a date. */
    fun toDate(day: CalendarDay): LocalDate = LocalDate.of(day.year, day.month + 1, day.day)

    /** True when both fall on the same day in the device's zone. */
    fun isSameDay(first: Date?, second: Date?): Boolean {
        if (first == null || second == null) return false
        return zoned(first).toLocalDate() == zoned(second).toLocalDate()
    }

    fun isSameDay(first: ZonedDateTime?, second: ZonedDateTime?): Boolean {
        if (first == null || second == null) return false
        return first.toLocalDate() == second.withZoneSameInstant(first.zone).toLocalDate()
    }

    private val SPACED_DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]", Locale.ROOT)

    private fun dateFormat(style: FormatStyle): DateTimeFormatter =
        DateTimeFormatter.ofLocalizedDate(style).withLocale(Locale.getDefault())

    private fun timeFormat(): DateTimeFormatter =
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(Locale.getDefault())

    private fun dateTimeFormat(style: FormatStyle): DateTimeFormatter =
        DateTimeFormatter.ofLocalizedDateTime(style, FormatStyle.SHORT).withLocale(Locale.getDefault())

    private fun zoned(date: Date): ZonedDateTime = ZonedDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())

    private fun zoned(epochSeconds: Long): ZonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault())

    private fun <T> firstOf(text: String, vararg readers: (String) -> T): T? {
        for (reader in readers) {
            try {
                return reader(text)
            } catch (e: DateTimeParseException) {
            } catch (e: IllegalArgumentException) {
            }
        }
        return null
    }
}
