/*
 * Reads an ordered category from JSON; its position drives ordering through OrderedJson, and a
 * missing title or color falls back to defaults.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Category4(json: JSONObject) : OrderedJson(json.toString()) {
    /**
     * The id is required; a missing id throws at construction.
     */
    val id: String = JsonParser.sharedInstance.getString(json, "id")!!
    val title: String? = JsonParser.sharedInstance.getStringOrDefault(json, "title", "")
    val color: String? = JsonParser.sharedInstance.getStringOrDefault(json, "color", "#9B1C31")
    val imageUrl: String? = JsonParser.sharedInstance.getString(json, "image_url")
    override val position: Int = JsonParser.sharedInstance.getInt(json, "position", 0)
}
