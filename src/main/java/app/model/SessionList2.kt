/*
 * Holds Event2 entries and derives views from them: distinct dates, date-based positions, venue
 * labels and filtered sub-lists. Each filter walks the list once and wraps its matches in a new
 * SessionList2 through the collection constructor, which sorts them. sessionsOn and
 * sessionsInMonth instead add matches one by one to an empty list, so they keep the current order.
 * The date helpers return the first match in list order, so their answers depend on how Event2's
 * natural ordering arranges entries.
 */
package app.model

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import app.util.CollectionUtils
import app.util.DateFormatter
import app.util.Predicate
import app.util.StringUtils
import java.util.Locale

open class SessionList2: ArrayList<Event2> {
    constructor() : super()
    /**
     * The collection constructor sorts by Event2's natural ordering, while the no-argument one
     * starts empty and add() never re-sorts.
     */
    constructor(collection: Collection<Event2>) : super(collection) { sort() }

    /**
     * Collects each distinct date once with a linear contains check, then sorts them ascending.
     * The list is rebuilt on every read, so getDateAt and findDayIndex pay that cost on each call.
     */
    val dates: ArrayList<LocalDate>
        get() {
            val dates = ArrayList<LocalDate>()
            for (event in this) {
                val date = event.date
                if (!dates.contains(date))
                    dates.add(date)
            }
            dates.sort()
            return dates
        }

    /**
     * Returns the date of the first event in list order that starts strictly after today's
     * midnight in the system zone, so an event at exactly midnight is skipped. With no such event
     * it returns today.
     */
    val firstUpcomingDate: LocalDate
        get() {
            val todayDate = LocalDate.now()
            for (event in this)
                if (event.startTime.isAfter(ZonedDateTime.of(todayDate.atStartOfDay(), ZoneId.systemDefault())))
                    return LocalDate.of(event.startTime.year, event.startTime.month, event.startTime.dayOfMonth)
            return todayDate
        }

    /**
     * Compares against the current instant instead of midnight. When nothing is still to start, it
     * falls back to the first day of the current month, so the 17th yields the 1st.
     */
    val currentDate: LocalDate
        get() {
            val todayDate = LocalDate.now()
            for (event in this)
                if (event.startTime.isAfter(ZonedDateTime.now()))
                    return LocalDate.of(event.startTime.year, event.startTime.month, event.startTime.dayOfMonth)
            return todayDate.withDayOfMonth(1)
        }

    fun hasSessionsOn(date: LocalDate) = sessionsOn(date).size > 0
    fun indexOfSession(firstEvent: Event2): Int {
        for (i in 0 until size)
            if (this[i] == firstEvent)
                return i
        return -1
    }

    fun sessionsOn(selectedDate: LocalDate): SessionList2 {
        val sessions = SessionList2()
        for (event in this) {
            if (selectedDate == event.date)
                sessions.add(event)
        }

        return sessions
    }

    open fun sessionsInMonth(selectedMonth: String): SessionList2 {
        val sessions = SessionList2()
        for (event in this) {
            if (selectedMonth == DateFormatter.formatMonth(event.startTime))
                sessions.add(event)
        }

        return sessions
    }

    /**
     * Returns the index of the first entry on selectedDate, or else the index of the last entry
     * before it, assuming entries are ordered by date. With dates 1, 2, 4 and selected date 3,
     * indexes 0 and 1 pass as earlier and date 4 breaks the loop, giving 1. An empty list, or a
     * date before every entry, gives 0.
     */
    fun lastIndexBefore(selectedDate: LocalDate): Int {
        var indexBefore = 0
        var index = 0
        for (event in this) {
            if (event.date.isEqual(selectedDate))
                return index
            if (!event.date.isBefore(selectedDate))
                break

            indexBefore = index
            index++
        }

        return indexBefore
    }

    /**
     * Returns the first overlapping event in list order, or null. Three checks: one tests the
     * session's start against each event, one its end, and one whether it contains the event.
     */
    fun findConflict(session: Event2): Event2? {
        for (event in this) {
            var hasConflict = false

            // Starts are inclusive and ends exclusive, so touching intervals do not clash: a
            // session from 10:00 to 11:00 fails all three checks against an event from 11:00 to
            // 12:00.
            if ((session.startTime.isEqual(event.startTime) || session.startTime.isAfter(event.startTime)) && session.startTime.isBefore(event.endTime))
                hasConflict = true

            if (session.endTime.isAfter(event.startTime) && (session.endTime.isEqual(event.endTime) || session.endTime.isBefore(event.endTime)))
                hasConflict = true

            if (session.startTime.isBefore(event.startTime) && session.endTime.isAfter(event.endTime))
                hasConflict = true

            if (hasConflict)
                return event
        }

        return null
    }

    fun getDateAt(i: Int) = dates[i]
    /**
     * Maps entry i to the position of its date in the sorted dates list; get(i) throws
     * IndexOutOfBoundsException for an i outside the list.
     */
    fun findDayIndex(i: Int): Int {
        val event = get(i)
        val dates = dates
        for (d in dates.indices)
            if (event.date == dates[d]) return d
        return -1
    }

    fun copy() = SessionList2(this)

    /** The date of the first entry, or today for an empty list. */
    fun firstDate(): LocalDate = firstOrNull()?.date ?: LocalDate.now()

    /** The entries on or after the given day. */
    fun filterFrom(day: LocalDate): SessionList2 = SessionList2(filter { !it.date.isBefore(day) })

    /** The position of the first entry on or after the given day, 0 when there is none. */
    fun positionOf(day: LocalDate): Int = indexOfFirst { !it.date.isBefore(day) }.coerceAtLeast(0)

    /**
     * Gathers each distinct non-null location with a non-empty title, then sorts the result.
     */
    open val labels: VenueList3
        get() {
            val venueList = VenueList3()
            for (event in this) {
                val venue = event.location
                if (venue != null && StringUtils.isNotEmpty(venue.title) && !venueList.contains(venue))
                    venueList.add(venue)
            }

            venueList.sort()
            return venueList
        }

    /**
     * Every element is cast to Session, so a non-Session entry throws ClassCastException. An entry
     * is kept when it is active or available.
     */
    open fun filterActive(): SessionList2 {
        val activeSessions = CollectionUtils.filter(this, object : Predicate<Event2>() {
            override fun matches(session: Event2) =
                    (session as Session).isActive || session.isAvailable
        })
        return SessionList2(activeSessions!!)
    }

    open val talkSessions: AgendaItemList
        get() {
            var sessions = AgendaItemList()
            for (event in this) {
                if (event is Session)
                    sessions.add(event)
            }

            return sessions
        }

    /**
     * Drops any session whose identity equals a given status label, then keeps the rest only if
     * they are unlimited or have at least one seat, so a limited session with 0 seats is dropped.
     */
    open fun excludeRsvped(sessionRsvp: ArrayList<SessionStatus>): SessionList2 {
        val filteredSessions = CollectionUtils.filter(this, object : Predicate<Event2>() {
            override fun matches(session: Event2): Boolean {
                session as Session
                for (status in sessionRsvp) {
                    if (session.identity == (status.label)) return false
                }
                return !session.isLimited || session.availableSeats > 0
            }
        })
        return SessionList2(filteredSessions!!)
    }

    fun filterByCategories(categories: CategorySet): SessionList2 {
        val filteredSessions = CollectionUtils.filter(this, object : Predicate<Event2>() {
            override fun matches(session: Event2): Boolean {
                return categories.contains(session.category)
            }
        })
        return SessionList2(filteredSessions!!)
    }

    open fun filterByLocations(locations: VenueList3): SessionList2 {
        val filteredSessions = CollectionUtils.filter(this, object : Predicate<Event2>() {
            override fun matches(session: Event2): Boolean {
                return locations.contains(session.location)
            }
        })
        return SessionList2(filteredSessions!!)
    }

    /**
     * Keeps a session when its tracks list is non-null and holds at least one given track, so an
     * empty tracks argument keeps nothing.
     */
    open fun filterByTracks(tracks: TrackList): SessionList2 {
        val filteredSessions = CollectionUtils.filter(this, object : Predicate<Event2>() {
            override fun matches(session: Event2): Boolean {
                for (track in tracks) {
                    val trackList = session.tracks
                    if (trackList != null && trackList.contains(track)) return true
                }
                return false
            }
        })
        return SessionList2(filteredSessions!!)
    }

    /**
     * A session matches when any given speaker is in its speakers or additionalSpeakers, and a
     * null list counts as no match.
     */
    open fun filterBySpeakers(speakers: UserList): SessionList2 {
        val filteredSessions = CollectionUtils.filter(this, object : Predicate<Event2>() {
            override fun matches(session: Event2): Boolean {
                for (speaker in speakers) {
                    if (session.speakers?.containsUserId(speaker) == true)
                        return true
                    if (session.additionalSpeakers?.containsUserId(speaker) == true)
                        return true
                }
                return false
            }
        })
        return SessionList2(filteredSessions!!)
    }

    /**
     * Matches substrings case-insensitively with Locale.ROOT. An empty searchText keeps every
     * entry, and a null displayName throws.
     */
    fun search(searchText: String): SessionList2 {
        val searchResults = CollectionUtils.filter(this, object : Predicate<Event2>() {
            override fun matches(session: Event2): Boolean {
                return session.displayName!!.lowercase(Locale.ROOT).contains(searchText.lowercase(Locale.ROOT))
            }
        })
        return SessionList2(searchResults!!)
    }

    /**
     * Keeps an entry when one of its sub-sessions, or the entry itself, has an identity equal to
     * any status label; both are cast to Session.
     */
    open fun filterByRsvp(sessionRsvp: ArrayList<SessionStatus>): SessionList2 {
        val filteredSessions = CollectionUtils.filter(this, object : Predicate<Event2>() {
            override fun matches(s: Event2): Boolean {
                for (status in sessionRsvp) {
                    val sessions = s.subSessions
                    for (session in sessions) if ((session as Session).identity == (status.label)) return true
                    s as Session
                    if (s.identity == (status.label)) return true
                }
                return false
            }
        })
        return SessionList2(filteredSessions!!)
    }
}
