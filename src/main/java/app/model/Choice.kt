/*
 * Reads a question choice's id and title from JSON; each is empty when missing.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * One choice of a question.
 */
class Choice(json: JSONObject) : JsonModel(json.toString()) {

    val id: String = JsonParser.getString(json, "id", "")
    val title: String = JsonParser.getString(json, "title", "")
}
