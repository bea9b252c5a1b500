/*
 * Parses a meeting record: its id, its name, its warmup, meeting and break times, its status, mode
 * and round counters, and its top live users. Only id is public, and everything else is stored
 * privately.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Meeting2(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    val id: String
    private val warmupTime: Int
    private val meetingTime: Int
    private val breakTime: Int
    private val status: Int
    private val mode: Int
    private val currentRound: Int
    private val roundNumber: Int
    private val topLiveUsers: UserList
    private val name: String

    init {
        val jsonParser = JsonParser.instance
        // The "id" key is required: without it the !! throws while parsing.
        id = jsonParser.getStringOrNull(jsonObject, "id")!!
        // Each missing timing, status or round key defaults to 0.
        warmupTime = jsonParser.getInt(jsonObject, "warmup_time", 0)
        meetingTime = jsonParser.getInt(jsonObject, "meeting_time", 0)
        breakTime = jsonParser.getInt(jsonObject, "break_time", 0)
        status = jsonParser.getInt(jsonObject, "status", 0)
        mode = jsonParser.getInt(jsonObject, "mode", 0)
        currentRound = jsonParser.getInt(jsonObject, "current_round", 0)
        roundNumber = jsonParser.getInt(jsonObject, "current_round", 0)
        // The top live users come from the "top_live_users" array.
        topLiveUsers = UserList(jsonParser.getJsonArray(jsonObject, "top_live_users"))
        name = jsonParser.getString(jsonObject, "name", "")
    }
}
