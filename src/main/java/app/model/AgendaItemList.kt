package app.model

import app.json.JsonParser
import java.time.ZonedDateTime
import org.json.JSONArray
import org.json.JSONObject
import java.time.ZoneId
import java.util.TimeZone

/**
 * The sessions of an agenda, sorted by start time, with the speakers, tracks and locations they
 * use (for the agenda filters).
 */
class AgendaItemList : SessionList2 {

    constructor() : super()

    constructor(collection: Collection<Event2>) : super(collection)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Session(it)) }
        }
        sort()
    }

    fun findSession(identity: String?): Session? {
        for (event in this) {
            if (event is Session && event.identity == identity) return event
        }
        return null
    }

    /**
     * Each speaker once, in the order of first appearance.
     */
    fun getSpeakers(): UserList {
        val speakers = UserList()
        for (event in this) {
            event.speakers?.let { speakers.addMissingUsers(it) }
        }
        return speakers
    }

    /**
     * Each track once (by id), in the order of first appearance.
     */
    fun getTracks(): TrackList {
        val tracks = TrackList()
        for (event in this) {
            if (event !is Session) continue
            for (track in event.tracks) {
                if (tracks.none { it.id == track.id }) tracks.add(track)
            }
        }
        return tracks
    }

    /**
     * Each location once, in the order of first appearance.
     */
    fun getLocations(): VenueList3 {
        val venues = VenueList3()
        for (event in this) {
            val venue = event.location ?: continue
            if (venues.none { it.id == venue.id }) venues.add(venue)
        }
        return venues
    }

    /**
     * The same sessions with their start and end as the wall-clock times of [zone], held in the
     * device's zone so they show as the event's local times.
     */
    fun withTimeZone(zone: TimeZone): AgendaItemList {
        val shifted = AgendaItemList()
        for (event in this) {
            if (event !is Session) {
                shifted.add(event)
                continue
            }
            val json = JSONObject(event.toString())
            json.put("start_time", inZone(event.startTime, zone))
            json.put("end_time", inZone(event.endTime, zone))
            shifted.add(Session(json))
        }
        return shifted
    }

    private fun inZone(time: ZonedDateTime, zone: TimeZone): String =
        time.withZoneSameInstant(zone.toZoneId()).toLocalDateTime()
            .atZone(ZoneId.systemDefault()).toOffsetDateTime().toString()
}
