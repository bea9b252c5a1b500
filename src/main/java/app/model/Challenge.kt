/*
 * Parses one challenge from a JSON object and orders challenges by their time. The constructor
 * reads every field once and keeps it immutable; the two has-methods only test fields that were
 * already parsed. Sorting uses compareTo, which hands off to compareByTime, so a sorted list runs
 * from the latest time to the earliest.
 */
package app.model

import app.json.JsonParser
import java.util.Date
import org.json.JSONObject

class Challenge : Item, Comparable<Challenge> {
    val identity: String
    val challengeTasks: ChallengeProgressList
    val cover: StringList2
    val backgroundImageUrl: String?
    val title: String
    private val description: String?
    val isClosed: Boolean
    val time: Date?
    val isSolveInOrder: Boolean

    //Create from json object
    constructor(obj: JSONObject) : super(obj) {
        // identity and title are required, and the !! throws if either key yields null, while the
        // other text fields stay nullable.
        identity = JsonParser.getStringOrNull(obj, "identity")!!
        challengeTasks = ChallengeProgressList(JsonParser.getArray(obj, "challenge_tasks"))
        cover = StringList2(JsonParser.getArray(obj, "cover"))
        backgroundImageUrl = JsonParser.getStringOrNull(obj, "background_image_url")
        title = JsonParser.getStringOrNull(obj, "title")!!
        description = JsonParser.getStringOrNull(obj, "description")
        isClosed = JsonParser.getBoolean(obj, "is_closed", false)
        // time is null when the key is missing or holds JSON null, so compareByTime can see null
        // here.
        time = if (obj.isNull("time")) null else JsonParser.getDate(obj, "time")
        // Absent keys default to open and to solving in order.
        isSolveInOrder = JsonParser.getBoolean(obj, "solve_in_order", true)
    }

    fun hasBackgroundImage(): Boolean {
        return backgroundImageUrl != null
    }

    fun hasCoverItems(): Boolean {
        return !cover.isEmpty()
    }

    override fun compareTo(other: Challenge): Int {
        return compareByTime(other)
    }

    /**
     * Returns 1 when this time is earlier, so with times 9:00 and 10:00 the 10:00 challenge sorts
     * first; unequal times must both be non-null.
     */
    fun compareByTime(other: Challenge): Int {
        if (time == other.time) {
            return 0
        }
        return if (time!!.before(other.time)) 1
        else -1
    }

    companion object ChallengeCompanion {
        private const val TYPE_NAME = "Challenge"
    }
}
