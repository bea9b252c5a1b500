package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The user's sessions across organisations, as the server lists them.
 */
class OrganisationSessionList(array: JSONArray) : ArrayList<OrganisationSession>() {

    init {
        for (i in 0 until array.length()) {
            add(OrganisationSession(JsonParser.getObject(array, i)!!))
        }
    }
}
