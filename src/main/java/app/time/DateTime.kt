package app.time

import java.time.ZonedDateTime

/**
 * Milliseconds since the epoch.
 */
fun ZonedDateTime.getMillis(): Long = toInstant().toEpochMilli()

/**
 * Seconds since the epoch.
 */
fun ZonedDateTime.epochSeconds(): Long = toEpochSecond()

/**
 * The value the server takes for a time: seconds since the epoch.
 */
fun ZonedDateTime.toTimestamp(): Long = toEpochSecond()
