/*
 * Reads a field's mandatory and visible flags from JSON; each one is false when the parser falls
 * back to its default.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * Whether a field is mandatory and/or visible.
 */
@Suppress("unused")
class Visibility(json: JSONObject) : JsonModel(json.toString()) {

    val mandatory: Boolean
    val visible: Boolean

    init {
        mandatory = JsonParser.instance.getBoolean(json, "mandatory", false)
        visible = JsonParser.instance.getBoolean(json, "visible", false)
    }
}
