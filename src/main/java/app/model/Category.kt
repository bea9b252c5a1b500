package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A category or track: id, name or title, colour and image. Either "name" or "title" may carry
 * the label.
 */
class Category(json: JSONObject) : JsonModel(json.toString()) {

    @get:JvmName("idValue")
    val id: String? = JsonParser.getStringOrNull(json, "id")
    val name: String? = JsonParser.getStringOrNull(json, "name") ?: JsonParser.getStringOrNull(json, "title")
    val title: String? = JsonParser.getStringOrNull(json, "title") ?: name
    val color: String? = JsonParser.getStringOrNull(json, "color")
    val imageUrl: String? = JsonParser.getStringOrNull(json, "image_url")
    /** Seat limit shared by the category's events; -1 when there is none. */
    val maxRsvps: Int = JsonParser.getInt(json, "max_rsvps", -1)

    fun getId(): String? = id
}
