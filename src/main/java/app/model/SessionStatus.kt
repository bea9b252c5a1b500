/*
 * Parses a session status reply with status and session_id required via !!. When a session object
 * is present, its identity replaces sessionId, which getLabel returns.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class SessionStatus(json: JSONObject): PollableItem(json.toString()) {
    private val status: String
    private var sessionId: String
    val session: Session?

    init{
        this.status = JsonParser.getNullableString(json, "status")!!
        this.sessionId = JsonParser.getNullableString(json, "session_id")!!
        val sessionObj = JsonParser.getNullableObject(json, "session")
        session = if(sessionObj != null){
            val exhibitorSession = Session(sessionObj)
            sessionId = exhibitorSession.identity
            exhibitorSession
        } else{
            null
        }
    }

    override fun getLabel(): String
        {
            return sessionId
        }

    /**
     * Confirmed only for the exact, case-sensitive status string "yes".
     */
    fun isConfirmed(): Boolean{
        return status == "yes"
    }
}
