/*
 * Reads one agenda session from JSON once, at construction, with each field taking a default when
 * missing, and exposes it both through the Event2 overrides and through accessor methods that
 * return the same values. Seat availability derives from max and total RSVPs, with -1 meaning no
 * limit. The only field reassignable after construction is the feature selection id.
 */
package app.model

import app.json.JsonParser
import java.time.ZonedDateTime
import org.json.JSONObject
import java.time.format.DateTimeFormatter

/**
 * One agenda session (a talk) as the sessions endpoint sends it: times, place, tracks, people,
 * seats, sub sessions and its live stream settings.
 */
class Session(json: JSONObject) : JsonModel(json.toString()), Event2 {

    override val identity: String = JsonParser.getString(json, "identity", "")
    /**
     * Falls back to identity when the JSON has no id, so either value identifies the session.
     */
    val id: String = JsonParser.getString(json, "id", identity)
    override val title: String = JsonParser.getString(json, "title", "")
    val subtitle: String? = JsonParser.getStringOrNull(json, "subtitle")
    private val descriptionText: String = JsonParser.getString(json, "description", "")
    override val startTime: ZonedDateTime = JsonParser.getDateTime(json, "start_time")
    override val endTime: ZonedDateTime = JsonParser.getDateTime(json, "end_time")
    override val location: Venue3? = JsonParser.getObjectOrNull(json, "location")?.let { Venue3(it) }
    override val category: Category? = JsonParser.getObjectOrNull(json, "category")?.let { Category(it) }
    val group: Category? = JsonParser.getObjectOrNull(json, "group")?.let { Category(it) }
    override val tracks: TrackList = TrackList(JsonParser.getArray(json, "tracks"))
    override val speakers: UserList = UserList(JsonParser.getArray(json, "speakers"))
    override val additionalSpeakers: UserList = UserList(JsonParser.getArray(json, "additional_speakers"))
    private val moderators: UserList = UserList(JsonParser.getArray(json, "moderators"))
    val users: UserList = UserList(JsonParser.getArray(json, "attendees"))
    /**
     * Defaults to the number of attendees actually sent: with three listed and no attendees_count,
     * this is 3. It must stay declared after users, which it reads.
     */
    private val attendeeCount: Int = JsonParser.getInt(json, "attendees_count", users.size)
    private val hosts: UserList = UserList(JsonParser.getArray(json, "hosts"))
    private val documents: DocumentList = DocumentList(JsonParser.getArray(json, "documents"))
    val slots: AgendaItemList = AgendaItemList(JsonParser.getArray(json, "sub_sessions"))
    /**
     * The one reassignable field; setFeatureId writes it, and featureId, featureSelectionIdValue
     * and featureId() all read it.
     */
    private var featureSelectionId: String? = JsonParser.getStringOrNull(json, "feature_selection_id")
    val image: String? = JsonParser.getStringOrNull(json, "image_url")
    val isLive: Boolean = JsonParser.getBoolean(json, "is_live", false)
    val live: Boolean get() = isLive
    val statusMessage: String? = JsonParser.getStringOrNull(json, "status_message")
    val rtmpUrl: String? = JsonParser.getStringOrNull(json, "rtmp_url")
    val embedUrl: String? = JsonParser.getStringOrNull(json, "embed_url")
    val isSpeakerEnabled: Boolean = JsonParser.getBoolean(json, "speaker_enabled", false)
    private val checkinEnabled: Boolean = JsonParser.getBoolean(json, "checkin_enabled", false)
    private val attendeesShown: Boolean = JsonParser.getBoolean(json, "show_attendees", true)
    private val streamToken: String? = JsonParser.getStringOrNull(json, "token")
    val price: String = JsonParser.getString(json, "price", "")
    /**
     * Without is_paid, a session counts as paid whenever a price is given: price "15" gives true,
     * no price gives false. It must stay declared after price.
     */
    private val paid: Boolean = JsonParser.getBoolean(json, "is_paid", price.isNotEmpty())
    /**
     * -1 when absent means no seat limit; 0 is a real limit that leaves no seats.
     */
    private val maxRsvps: Int = JsonParser.getInt(json, "max_rsvps", -1)
    private val totalRsvps: Int = JsonParser.getInt(json, "total_rsvps", 0)
    val isActive: Boolean = JsonParser.getBoolean(json, "is_active", true)

    val featureId: String?
        get() = featureSelectionId

    val featureSelectionIdValue: String?
        get() = featureSelectionId

    fun featureId(): String? = featureSelectionId

    fun setFeatureId(featureId: String?) {
        this.featureSelectionId = featureId
    }

    override val subSessions: List<Event2>
        get() = slots

    fun subSessions(): AgendaItemList = slots

    fun hasSubSessions(): Boolean = slots.isNotEmpty()

    fun description(): String = descriptionText

    val description: String
        get() = descriptionText

    fun location(): Venue3? = location

    fun endTime(): ZonedDateTime = endTime

    fun tracks(): TrackList = tracks

    fun speakers(): UserList = speakers

    fun moderators(): UserList = moderators

    fun attendees(): UserList = users

    fun getAttendees(): UserList = users

    fun attendeeCount(): Int = attendeeCount

    fun documents(): DocumentList = documents

    fun token(): String? = streamToken

    /**
     * "10:00 - 11:30" in the session's own zone.
     */
    fun timing(): String {
        // 24-hour clock with minutes; both times are formatted as they stand, without converting
        // them to the device's zone.
        val format = DateTimeFormatter.ofPattern("HH:mm")
        return startTime.format(format) + " - " + endTime.format(format)
    }

    fun isPaid(): Boolean = paid

    /**
     * A limit exists for any max_rsvps from 0 upwards; seatsLeft, isLimited and isAvailable all
     * derive from this check.
     */
    fun hasSeatLimit(): Boolean = maxRsvps >= 0

    /**
     * Seats still free; never below 0. Sessions without a limit report 0.
     */
    val seatsLeft: Int
        get() = if (hasSeatLimit()) Math.max(0, maxRsvps - totalRsvps) else 0

    override val isLimited: Boolean
        get() = hasSeatLimit()

    override val availableSeats: Int
        get() = seatsLeft

    /**
     * Unlimited sessions are always available; with max 50 and 50 taken, seatsLeft is 0 and this
     * is false, while max 50 with 48 taken leaves 2 and gives true.
     */
    override val isAvailable: Boolean
        get() = !hasSeatLimit() || seatsLeft > 0

    override val displayName: String?
        get() = title

    fun isCheckinEnabled(): Boolean = checkinEnabled

    fun isAttendeeListShown(config: Any?): Boolean = attendeesShown

    fun isHost(user: User2): Boolean = hosts.containsUserId(user)

    /**
     * Someone listed only among the additional speakers still counts as a speaker.
     */
    fun isSpeaker(user: User2): Boolean = speakers.containsUserId(user) || additionalSpeakers.containsUserId(user)

    companion object {

        // One shared SessionType whose id, "Session", is what eventType returns.
        val TYPE_TALK: SessionType = SessionType("Session")

        val eventType: String
            get() = TYPE_TALK.id()
    }

    /**
     * The type name the server gives sessions in mixed lists.
     */
    class SessionType(private val id: String) {
        fun id(): String = id
    }
}
