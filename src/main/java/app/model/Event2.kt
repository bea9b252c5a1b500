/*
 * Gives agenda items defaults so implementations override little. The paired members
 * (identity/getKey, startTime/start, endTime/end, location/venue) read each other, so an
 * implementation must override one of each pair or a read recurses until the stack overflows.
 * Collections default to new empty lists and optional parts to null. Ordering is by start time,
 * earliest first.
 */
package app.model

import java.time.ZonedDateTime
import java.time.LocalDate

/**
 * Anything placed on the agenda or the calendar: sessions, events, meetings. Lists sort them by
 * start time. Implementations give either startTime/endTime or start/end (each pair defaults to
 * the other), either identity or getKey, and either location or venue.
 */
interface Event2 : Comparable<Event2> {

    val title: String

    /**
     * The default calls getKey, whose default returns identity, so one of the two must be
     * overridden.
     */
    val identity: String
        get() = getKey()

    fun getKey(): String {
        return identity
    }

    val startTime: ZonedDateTime
        get() = start

    val start: ZonedDateTime
        get() = startTime

    val endTime: ZonedDateTime
        get() = end

    val end: ZonedDateTime
        get() = endTime

    /**
     * Follows startTime, so it also follows start when only start is overridden.
     */
    val startTime2: ZonedDateTime
        get() = startTime

    /**
     * The local day the item starts on.
     */
    val date: LocalDate
        get() = startTime.toLocalDate()

    val location: Venue3?
        get() = venue

    val venue: Venue3?
        get() = location

    val locationValue: Venue3?
        get() = location

    val category: Category?
        get() = null

    val category2: Category?
        get() = category

    val tracks: Collection<*>?
        get() = null

    val speakers: UserList?
        get() = null

    val additionalSpeakers: UserList?
        get() = null

    /**
     * A new empty list is built on every read, so anything added to it is not kept.
     */
    val guests: UserList
        get() = UserList()

    val speakers2: SpeakerList
        get() = SpeakerList()

    val staff2: SpeakerList
        get() = SpeakerList()

    val agenda: AgendaItemList
        get() = AgendaItemList()

    val tickets2: AgendaItemList
        get() = AgendaItemList()

    val extras2: SortedItemList
        get() = SortedItemList()

    val meetingRoomRecord: MeetingRoomRecord?
        get() = null

    val subSessions: List<Event2>
        get() = emptyList()

    val displayName: String?
        get() = title

    val isLimited: Boolean
        get() = false

    val availableSeats: Int
        get() = 0

    val isAvailable: Boolean
        get() = true

    fun getDisplayTitle(): String {
        return title
    }

    fun describe(): String {
        return title
    }

    /**
     * Takes the day in the time's own zone, e.g. 23:30 on a +02:00 time stays on that day rather
     * than moving to the UTC date.
     */
    fun getStartDate(): LocalDate {
        return startTime.toLocalDate()
    }

    fun getEndDate(): LocalDate {
        return endTime.toLocalDate()
    }

    fun getStartInterval(): LocalDate {
        return getStartDate()
    }

    fun getEndInterval(): LocalDate {
        return getEndDate()
    }

    fun getEndTimeValue(): ZonedDateTime {
        return endTime
    }

    fun compareStart(another: Event2): Int {
        return startTime.compareTo(another.startTime)
    }

    /**
     * Equal start times compare as 0 whatever the titles.
     */
    override fun compareTo(other: Event2): Int {
        return compareStart(other)
    }
}
