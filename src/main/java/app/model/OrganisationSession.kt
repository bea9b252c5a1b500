/*
 * Parses an organisation session record into its org code, its org id and a nested Session object.
 * All three are required, so a null from the parser for any of them throws.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * Holds a user session for a particular organisation.
 */
@Suppress("unused")
class OrganisationSession(json: JSONObject) : JsonModel(json.toString()) {

    private val orgCode: String
    val orgId: String
    val session: Session

    init {
        orgCode = JsonParser.instance.getString(json, "org_code")!!
        orgId = JsonParser.instance.getString(json, "org_id")!!
        session = Session(JsonParser.instance.getObject(json, "session")!!)
    }
}
