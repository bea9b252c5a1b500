package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * The meeting room a meeting is booked in.
 */
class MeetingRoomRecord(json: JSONObject) : JsonModel(json.toString()) {

    val id: String = JsonParser.getString(json, "id", "")
    val title: String = JsonParser.getString(json, "title", "")
}
