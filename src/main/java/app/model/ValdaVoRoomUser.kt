package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A user sitting in a networking room.
 */
class ValdaVoRoomUser(json: JSONObject) : JsonModel(json.toString()) {

    val user: User2? = JsonParser.getObjectOrNull(json, "user")?.let { User2(it) }
    val seat: Int = JsonParser.getInt(json, "seat", 0)
}
