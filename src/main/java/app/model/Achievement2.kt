/*
 * Reads one achievement from JSON into an id, image URL, title and point count, with points
 * defaulting to zero.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Achievement2(json: JSONObject) : JsonModel(json.toString()) {

    private val id = JsonParser.optString(json, "id")

    val imageUrl = JsonParser.optString(json, "image_url")

    val title = JsonParser.optString(json, "title")

    private val points = JsonParser.getInt(json, "points", 0)
}
