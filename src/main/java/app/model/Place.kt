/*
 * Holds a place's contact details, coordinates, cover images, info tabs and an optional countdown
 * with its color, all read from one JSON object.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Place : BaseItem {
    val phone: String?
    val email: String?
    val website: String?
    private val identity: String?
    val infoTabs: TabList
    val latitude: Double?
    val longitude: Double?
    val cover: StringList

    val countdown: java.time.ZonedDateTime?
    val hasCountdown: Boolean get() = countdown != null

    val countdownColor: String

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        this.phone = JsonParser.getString(jsonObject, "phone")
        this.email = JsonParser.getString(jsonObject, "email")
        this.website = JsonParser.getString(jsonObject, "website")
        this.identity = JsonParser.getString(jsonObject, "identity")
        // Tabs are built from info_tabs together with the string "info".
        this.infoTabs = TabList(JsonParser.getJsonArray(jsonObject, "info_tabs"), "info")
        // Coordinates stay null when lat or lng is absent instead of defaulting to 0.
        this.latitude = JsonParser.getDoubleOrNull(jsonObject, "lat")
        this.longitude = JsonParser.getDoubleOrNull(jsonObject, "lng")
        this.cover = StringList(JsonParser.getJsonArray(jsonObject, "cover"))

        // A countdown exists only when the key holds a string, so hasCountdown is false if it is
        // absent; the current time is passed as the fallback.
        this.countdown = if (JsonParser.getString(jsonObject, "countdown") != null) {
            java.time.ZonedDateTime.now().let { JsonParser.getDateTimeOr(jsonObject, "countdown", it) }
        } else {
            null
        }

        // A missing color gives an empty string, never null.
        this.countdownColor = JsonParser.getStringOr(jsonObject, "countdown_color", "")
    }
}
