/*
 * Parses a badge's title, id, color and position from a JSONObject and passes its string form to
 * OrderedJson; position falls back to 0 when absent.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Badge2(jsonObj: JSONObject): OrderedJson(jsonObj.toString()) {
    val title: String?
    private val id: String?
    val color: String?
    override val position: Int

    init{
        this.title = JsonParser.getNullableString(jsonObj, "title")
        this.id = JsonParser.getNullableString(jsonObj, "id")
        this.color = JsonParser.getNullableString(jsonObj, "color")
        this.position = JsonParser.getInt(jsonObj, "position", 0)
    }
}
