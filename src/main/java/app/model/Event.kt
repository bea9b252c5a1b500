package app.model

import java.time.LocalDate
import java.time.ZonedDateTime
import org.json.JSONObject

/**
 * The Event class holds event attributes
 */
class Event(json: JSONObject) : JsonModel(json.toString()), Event2 {

    /**
     * The event identity
     */
    override val identity: String

    /**
     * The event title
     */
    override val title: String

    /**
     * The event description
     */
    val description: String?

    /**
     * The event start time
     */
    override val startTime: ZonedDateTime

    /**
     * The event end time
     */
    override val endTime: ZonedDateTime

    /**
     * The event location
     */
    override val location: Venue3?

    /**
     * The event category
     */
    override val category: Category?

    /**
     * The event cover
     */
    val cover: StringList2

    /**
     * The event speakers
     */
    private val speakerList: SpeakerList

    /**
     * The event staff
     */
    private val staff: SpeakerList

    /**
     * The event extras
     */
    private val extras: SortedItemList

    /**
     * The event ticket options
     */
    private val tickets: AgendaItemList

    /**
     * The event rsvps
     */
    val rsvps: UserList

    /**
     * The event feature selection id
     */
    var featureSelectionId: String?

    /**
     * The event max rsvps
     */
    val maxRsvps: Int

    /**
     * The event total rsvps
     */
    val totalRsvps: Int

    /**
     * identity and title are required and throw through !! when null. staff, extras and tickets
     * are never read from the JSON here; they start empty.
     */
    init {

        // Get the identity
        identity = app.json.JsonParser.instance.getStringOrNull(json, "identity")!!

        // Get the description
        description = app.json.JsonParser.instance.getStringOrNull(json, "description")

        // Get the speakers
        val speakersObject = app.json.JsonParser.instance.getArray(json, "speakers")
        speakerList = SpeakerList(speakersObject)

        // Prepare staff
        staff = SpeakerList()

        // Get the cover
        val coverObject = app.json.JsonParser.instance.getArray(json, "cover")
        cover = StringList2(coverObject)

        // Get the feature selection id
        featureSelectionId = app.json.JsonParser.instance.getStringOrNull(json, "feature_selection_id")

        // Get the title
        title = app.json.JsonParser.instance.getStringOrNull(json, "title")!!

        // Get the extras
        extras = SortedItemList()

        // Get the start time
        val dateFormatter = app.util.DateFormatter.instance
        var dateString = app.json.JsonParser.instance.getStringOrNull(json, "start_time")
        // The same dateString variable is reused for the end time below, so start_time must be
        // parsed first.
        startTime = dateFormatter.parseDateTime(dateString)

        // Get the end time
        dateString = app.json.JsonParser.instance.getStringOrNull(json, "end_time")
        endTime = dateFormatter.parseDateTime(dateString)

        // Get the location
        val locationObject = app.json.JsonParser.instance.getObjectOrNull(json, "location")
        // location stays null when the key holds no object; otherwise Venue3 is built from that
        // object.
        location = if (locationObject == null)
            null
        else
            Venue3(app.json.JsonParser.instance.getObjectOrNull(json, "location")!!)

        // Get the category
        category = if (app.json.JsonParser.instance.getObjectOrNull(json, "category") == null)
            // Same pattern as location: null when category holds no object.
            null
        else
            Category(app.json.JsonParser.instance.getObjectOrNull(json, "category")!!)

        // Prepare tickets
        tickets = AgendaItemList()

        // Get the event rsvps
        val eventRsvpsObject = app.json.JsonParser.instance.getObject(json, "event_rsvps", JSONObject())
        // max_rsvps defaults to -1 when absent, kept apart from 0; total comes from the nested
        // event_rsvps object and defaults to 0.
        maxRsvps = app.json.JsonParser.instance.getInt(json, "max_rsvps", -1)
        totalRsvps = app.json.JsonParser.instance.getInt(eventRsvpsObject, "total", 0)

        // Get the rsvps
        val rsvpsArray = app.json.JsonParser.instance.getArray(eventRsvpsObject, "rsvps")
        rsvps = UserList()
        // Each rsvp entry must be an object or !! throws. An rsvp without a user still adds a
        // User2 built from an empty object, so rsvps holds one entry per array element.
        for (index in 0 until rsvpsArray.length()) {

            // Get rsvp object
            val rsvp = app.json.JsonParser.instance.getObjectAt(rsvpsArray, index)!!

            // Get user object
            val userObject = app.json.JsonParser.instance.getObject(rsvp, "user", JSONObject())

            // Add rsvp user
            rsvps.add(User2(userObject))
        }
    }

    /**
     * Returns the event start date
     */
    override fun getStartInterval(): LocalDate {
        // Keeps only year, month and day; the time of day is dropped, so events on the same day
        // share a start date.
        return LocalDate.of(startTime2.getYear(), startTime2.getMonthValue(), startTime2.getDayOfMonth())
    }

    /**
     * Returns the event end date
     */
    override fun getEndInterval(): LocalDate {
        // Same truncation as the start date, applied to endTime.
        return LocalDate.of(getEndTimeValue().getYear(), getEndTimeValue().getMonthValue(), getEndTimeValue().getDayOfMonth())
    }

    override fun getEndTimeValue(): ZonedDateTime {
        return endTime
    }

    /**
     * Returns a description for the event
     */
    override fun describe(): String {
        // Requires a description, or !! throws NullPointerException. No separator is inserted:
        // "Run" and "Fast" give "RunFast".
        return title + description!!
    }

    override val locationValue: Venue3?
        get() = location

    private fun compareStartTime(another: Event2): Int {

        return startTime2.compareTo(another.startTime2)
    }

    /**
     * Compares this object with the specified object for order.  Returns zero if
     * this object is equal to the specified [other] object, a negative number
     * if it's less than [other], or a positive number if it's greater than
     * [other].
     */
    override fun compareTo(other: Event2): Int {

        // Ordering uses start time alone; two events starting at the same moment compare as 0
        // whatever their titles.
        return compareStartTime(other)
    }

    fun getRsvpsValue(): UserList? {
        return rsvps
    }

    fun getTotalRsvpsValue(): Int {
        return totalRsvps
    }

    override val category2: Category?
        get() = category

    val cover2: StringList2?
        get() = cover

    val descriptionValue: String?
        get() = description

    val featureSelectionIdValue: String?
        get() = featureSelectionId

    val maxRsvpsValue: Int
        get() = maxRsvps

    override val speakers2: SpeakerList
        get() = speakerList

    override val staff2: SpeakerList
        get() = staff

    override val tickets2: AgendaItemList
        get() = tickets

    /**
     * Returns the event extras
     */
    override val extras2: SortedItemList
        get() = extras

    /**
     * Returns the event start time
     */
    override val startTime2 get() = startTime

    companion object {

        private const val TYPE_NAME = "Event"

        const val DEFAULT_CAPACITY = 8

        /**
         * Returns the event type name
         */
        fun getTypeName(): String {
            return TYPE_NAME
        }
    }
}
