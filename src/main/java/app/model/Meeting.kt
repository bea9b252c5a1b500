/*
 * Models a meeting read from JSON and exposes it through Event2, so it can be keyed, titled, dated
 * and sorted alongside other events. All parsing happens once in init. Tracks, speakers, guests
 * and agenda start as empty lists, while meetingRoomRecord and venue are mutable and start null
 * for later assignment.
 */
package app.model

import app.util.DateFormatter
import java.time.ZonedDateTime
import java.time.LocalDate
import java.time.format.FormatStyle
import app.json.JsonParser
import org.json.JSONObject

class Meeting(jsonObject: JSONObject) : PollableItem(jsonObject.toString()), Event2 {
    val attendees        : UserList
    val status           : Int
    val id               : String
    val organizerId      : String?
    val description      : String?
    val isCreatedByAdmin : Boolean
    override val  title  : String
    override val  start  : ZonedDateTime
    override val  end    : ZonedDateTime

    override val  tracks              : SortedItemList
    override val  speakers            : UserList
    override val  guests              : UserList
    override val  agenda              : AgendaItemList

    override var meetingRoomRecord    : MeetingRoomRecord? = null
    val meetingRoom                   : Room3?
    override var venue                : Venue3? = null

    init {
        attendees        = UserList(JsonParser.instance.getArray(jsonObject, "attendees"))
        status           = JsonParser.instance.getInt(jsonObject, "status", 0)
        id               = JsonParser.instance.getStringOrNull(jsonObject, "id")!!
        organizerId      = JsonParser.instance.getStringOrNull(jsonObject, "organizer_id")
        description      = JsonParser.instance.getStringOrNull(jsonObject, "description")
        isCreatedByAdmin = JsonParser.instance.getBoolean(jsonObject, "created_by_admin", false)

        // Like id above, title is required, and the !! throws when it is absent.
        title  = JsonParser.instance.getStringOrNull(jsonObject, "title")!!

        tracks  = SortedItemList()
        speakers  = UserList()
        guests   = UserList()
        agenda    = AgendaItemList()

        start = JsonParser.instance.getDateTime(jsonObject, "start")
        end = JsonParser.instance.getDateTime(jsonObject, "end")

        // meetingRoom stays null when the meeting_room key yields no object.
        meetingRoom = JsonParser.instance.getObject(jsonObject, "meeting_room")?.let { Room3(it) }
    }

    override fun getKey(): String {
        return id
    }

    override fun getDisplayTitle(): String {
        return title
    }

    override fun getStartDate(): LocalDate {
        // Keeps only the calendar date in the start's own zone: a start of 00:30 at +02:00 on
        // March 4 gives March 4, although that instant is March 3 in UTC.
        return LocalDate.of(start.year, start.month, start.dayOfMonth)
    }

    override fun getEndDate(): LocalDate {
        return LocalDate.of(end.year, end.month, end.dayOfMonth)
    }

    /**
     * Status 2 is the only value counted as confirmed; a missing status parses as 0.
     */
    fun isConfirmed(): Boolean { return status == 2 }

    override fun compareStart(another: Event2): Int {
        // ZonedDateTime.compareTo orders by instant first, then by local time and zone, so equal
        // instants in different zones do not compare as 0.
        return start.compareTo(another.start)
    }

    override fun compareTo(other: Event2): Int {
        return compareStart(other)
    }

    fun formatTimeRange() : String {
        return DateFormatter.instance.formatDateTime(start, FormatStyle.LONG) + " - " + DateFormatter.instance.formatTime(end)
    }

    override fun getLabel(): String = id
}
