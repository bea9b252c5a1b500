/*
 * Reads a room from JSON with a required id and an optional nested venue as its location.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Room3(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    val id: String = JsonParser.sharedInstance.getString(jsonObject, "id")!!
    val name: String? = JsonParser.sharedInstance.getString(jsonObject, "name")
    val location: Venue3?

    init {
        val locationJsonObject = JsonParser.sharedInstance.optJSONObject(jsonObject, "location")
        // Absent or non-object "location" leaves location null rather than an empty venue.
        this.location = if (locationJsonObject != null) Venue3(locationJsonObject) else null
    }
}
