package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A user mentioned in a post: the user id and where the mention sits in the text.
 */
class Mention(json: JSONObject) : JsonModel(json.toString()) {

    val id: String = JsonParser.getString(json, "id", "")
    @get:JvmName("startValue") val start: Int = JsonParser.getInt(json, "start", 0)
    @get:JvmName("endValue") val end: Int = JsonParser.getInt(json, "end", 0)

    fun getStart(): Int = start

    fun getEnd(): Int = end
}
