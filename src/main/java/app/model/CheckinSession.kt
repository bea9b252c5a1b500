package app.model

import org.json.JSONObject

/**
 * The CheckinSession class holds checkin session attributes
 */
class CheckinSession(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {

    private val checkinCode: String

    private val sessionId: String

    /**
     * Both checkin_code and session_id are required; a null from either lookup makes !! throw.
     */
    init {
        // Get the checkin code
        checkinCode = app.json.JsonParser.instance.getStringOrNull(jsonObject, "checkin_code")!!

        // Get the session id
        sessionId = app.json.JsonParser.instance.getStringOrNull(jsonObject, "session_id")!!
    }

    /**
     * Labelled by session id, not checkin code.
     */
    override fun getLabel(): String
        = sessionId
}
