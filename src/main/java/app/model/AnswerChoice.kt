package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * The answer given to one assessment question: the chosen option ids and any text.
 */
class AnswerChoice(json: JSONObject) : JsonModel(json.toString()) {

    val ids: List<String> = JsonParser.getArray(json, "options").let { a -> (0 until a.length()).mapNotNull { JsonParser.getStringAt(a, it) } }
    private val text: String = JsonParser.getString(json, "answer_text", "")

    fun getText(): String = text
}
