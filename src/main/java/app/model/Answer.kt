package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A stored answer to a question: the question id and the text or chosen option ids.
 */
class Answer(json: JSONObject) : JsonModel(json.toString()) {

    val id: String = JsonParser.getString(json, "id", "")
    val text: String = JsonParser.getString(json, "text", "")
    val ids: List<String> = JsonParser.getArray(json, "ids").let { a -> (0 until a.length()).mapNotNull { JsonParser.getStringAt(a, it) } }
}
