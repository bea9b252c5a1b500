/*
 * Holds a required count; a null from the parser makes construction throw.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class ItemCount(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    val count: Int = JsonParser.getIntOrNull(jsonObject, "count")!!
}
