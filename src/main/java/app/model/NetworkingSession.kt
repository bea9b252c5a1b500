/*
 * Reads a networking session from JSON: its id, start and end times, status, room and users. The
 * upcoming and ended checks compare those times with the clock at each call, so their results
 * change as time passes.
 */
package app.model

import app.json.JsonParser
import java.time.ZonedDateTime
import org.json.JSONObject

class NetworkingSession(json: JSONObject) : JsonModel(json.toString()) {
    @get:JvmName("idValue") val id = JsonParser.instance.getStringOrDefault(json, "id", "")
    private val startTime =
        JsonParser.instance.getDateTimeOrDefault(json, "start_time", ZonedDateTime.now())
    /**
     * A missing end time defaults to the moment of parsing, so isEnded turns true as soon as the
     * clock moves past it.
     */
    private val endTime = JsonParser.instance.getDateTimeOrDefault(json, "end_time", ZonedDateTime.now())
    private val status = JsonParser.instance.getInt(json, "status", 0)
    private val room = Room2(JsonParser.instance.getJsonObject(json, "room")!!)
    private var users = UserList(JsonParser.instance.getJsonArray(json, "users"))

    fun getEndTime(): ZonedDateTime {
        return endTime
    }

    fun getRoom(): Room2 {
        return room
    }

    fun getUsers(): UserList {
        return users
    }

    fun isEnded(): Boolean {
        return endTime < ZonedDateTime.now()
    }

    fun isUpcoming(): Boolean {
        return startTime > ZonedDateTime.now()
    }

    fun getId(): String {
        return id
    }

    fun getStartTime(): ZonedDateTime {
        return startTime
    }
}
