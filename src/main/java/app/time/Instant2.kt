package app.time

import java.time.Instant

/**
 * A point on the time line: the app's name for java.time's Instant.
 */
typealias Instant2 = Instant
