/*
 * Wraps a category JSON object, reading its id and name fields.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Category3(json: JSONObject) : JsonModel(json.toString()) {
    val id = JsonParser.getString(json, "id")
    private val name = JsonParser.getString(json, "name")
}
