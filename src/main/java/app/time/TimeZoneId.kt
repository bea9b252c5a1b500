package app.time

import java.time.ZoneId

/**
 * A time zone: the app's name for java.time's ZoneId.
 */
typealias TimeZoneId = ZoneId
