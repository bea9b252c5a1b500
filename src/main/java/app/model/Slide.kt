package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * One slide of a presentation: text and an optional image, or the error the conversion gave.
 */
class Slide(json: JSONObject) : JsonModel(json.toString()) {

    val title: String? = JsonParser.getStringOrNull(json, "title")
    val subtitle: String? = JsonParser.getStringOrNull(json, "subtitle")
    val body: String? = JsonParser.getStringOrNull(json, "body")
    val imageUrl: String? = JsonParser.getStringOrNull(json, "image_url")
    val errorMessage: String? = JsonParser.getStringOrNull(json, "error_message")

    fun hasImage(): Boolean = !imageUrl.isNullOrEmpty()

    fun hasError(): Boolean = !errorMessage.isNullOrEmpty()
}
