/*
 * Reads an optional id, an optional value and the id of the field this value depends on from a
 * JSON object.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class FieldValue(json: JSONObject) : JsonModel(json.toString()) {
    private val id: String?
    val dependentOnFieldId: String?
    val value: String?


    init {
        // Each key that is absent leaves its property null, with no default value.
        id = JsonParser.instance.getStringOrNull(json, "id")
        dependentOnFieldId = JsonParser.instance.getStringOrNull(json, "dependent_on_field_id")
        value = JsonParser.instance.getStringOrNull(json, "value")
    }
}
