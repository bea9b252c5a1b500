package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * How attendees may meet at the event ("meeting_settings" of the organisation): whether meetings
 * are offered and may be created, whether others can be invited, whether a meeting may be moved
 * and whether it needs a meeting room.
 */
class MeetingSettings(json: JSONObject) : JsonModel(json.toString()) {

    private val enabled: Boolean = JsonParser.getBoolean(json, "enabled", true)
    private val creationAllowed: Boolean = JsonParser.getBoolean(json, "can_create", true)
    val attendeesEnabled: Boolean = JsonParser.getBoolean(json, "attendees_enabled", true)
    val rescheduleAllowed: Boolean = JsonParser.getBoolean(json, "reschedule_allowed", true)
    val meetingRoomRequired: Boolean = JsonParser.getBoolean(json, "meeting_room_required", false)

    fun isEnabled(): Boolean = enabled

    fun canCreate(): Boolean = creationAllowed
}
