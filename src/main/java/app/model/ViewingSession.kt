/*
 * Reads a viewing session's id, start time, status and optional user from JSON.
 */
package app.model

import app.json.JsonParser
import java.time.ZonedDateTime
import org.json.JSONObject

class ViewingSession(json: JSONObject) : JsonModel(json.toString()) {

    private val id: String = JsonParser.getString(json, "id", "")

    /**
     * The fallback is the time of parsing.
     */
    private val startedLookingAt: ZonedDateTime = JsonParser.getDateTime(json, "started_looking_at", ZonedDateTime.now())

    val status: Int = JsonParser.getInt(json, "status", 0)

    /**
     * Null whenever the parser returns no object for "user"; it can be set only inside this class.
     */
    var user: User2? = JsonParser.getJsonObjectOrNull(json, "user")?.run { User2(this) }
        private set
}
