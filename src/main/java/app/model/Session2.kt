/*
 * Reads a session id and start time, falling back to an empty id and the current time.
 */
package app.model

import app.json.JsonParser
import java.time.ZonedDateTime
import org.json.JSONObject

class Session2(json: JSONObject) : JsonModel(json.toString()) {

    val id: String
    val startedAt: ZonedDateTime

    init {

        this.id = JsonParser.getString(json, "id", "")
        this.startedAt = JsonParser.getDateTime(json, "started_at", ZonedDateTime.now())
    }
}
