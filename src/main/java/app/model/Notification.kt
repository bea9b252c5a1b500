package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A notification sent to users: title, message, optional link and time.
 */
class Notification(json: JSONObject) : JsonModel(json.toString()), Filterable {

    val id: String = JsonParser.getString(json, "id", "")
    val title: String = JsonParser.getString(json, "title", "")
    val message: String = JsonParser.getString(json, "message", "")
    val link: String? = JsonParser.getStringOrNull(json, "link_url")
    val time: java.util.Date = JsonParser.getDate(json, "time")
    /** Whether the user has opened it; the user's list marks it read on the server when tapped. */
    var isRead: Boolean = JsonParser.getBoolean(json, "is_read", false)

    override fun matchesFilter(filter: String): Boolean {
        return filter.isBlank() || title.contains(filter, true) || message.contains(filter, true)
    }
}
