package app.time

import java.time.ZonedDateTime

/**
 * The same zoned date-time as [DateTime], under the name some screens use.
 */
typealias Moment = ZonedDateTime
