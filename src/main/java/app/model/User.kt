/*
 * Parses a user record. The id is required, while the name, email, organisation, phone and token
 * fields may be null. It also builds the authorization header for this user.
 */
package app.model

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonParser
import org.json.JSONObject

@Suppress("unused")
class User(json: JSONObject) : JsonModel(json.toString()), Authenticated {
    val id: String
    private val firstName: String?
    private val lastName: String?
    private val email: String?
    private val organisation: String?
    private val phone: String?
    private val authenticationToken: String?

    init {

        id = JsonParser.instance.getString(json, "id")!!
        firstName = JsonParser.instance.getString(json, "first_name")
        lastName = JsonParser.instance.getString(json, "last_name")
        email = JsonParser.instance.getString(json, "email")
        organisation = JsonParser.instance.getString(json, "organisation")
        phone = JsonParser.instance.getString(json, "phone")
        authenticationToken = JsonParser.instance.getString(json, "authentication_token")
    }

    /**
     * Ignores all three arguments and builds the header from the id and the token alone. A user
     * with id u1 and token t gives Token token="AA:u1:t", and a null token is formatted as the
     * text null.
     */
    override fun authorizationHeader(pref: PermissionChecker, context: Context, level: Level): String {
        return String.format("Token token=\"AA:%s:%s\"", id, authenticationToken)
    }

}
