package app.time

import java.time.ZonedDateTime

/**
 * A date and time in a zone: the app's name for java.time's ZonedDateTime.
 */
typealias DateTime = ZonedDateTime

/**
 * Milliseconds since the epoch.
 */
fun DateTime.getMillis(): Long = toInstant().toEpochMilli()

/**
 * Seconds since the epoch.
 */
fun DateTime.epochSeconds(): Long = toEpochSecond()

/**
 * The value the server takes for a time: seconds since the epoch.
 */
fun DateTime.toTimestamp(): Long = toEpochSecond()
