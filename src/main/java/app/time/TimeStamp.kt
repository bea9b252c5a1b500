package app.time

/**
 * A time as the server stores it: whole seconds since the epoch.
 */
class TimeStamp(private val seconds: Long) {

    fun value(): Long = seconds

    companion object {
        fun now(): TimeStamp = TimeStamp(System.currentTimeMillis() / 1000)
    }
}
