package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * One section of an info or FAQ tab: a title and its markdown content.
 */
class Announcement(json: JSONObject) : OrderedJson(json.toString()) {
    val title: String = JsonParser.getString(json, "title", "")
    val content: String = JsonParser.getString(json, "content", "")
    override val position: Int = JsonParser.getInt(json, "position", 0)
}
