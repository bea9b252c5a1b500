/*
 * Wraps a JSON object for keyed string lookups and passes its text to JsonModel.
 */
package app.chat.ui

import app.model.JsonModel
import org.json.JSONObject
import app.json.JsonParser

class JsonStrings(private val jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    fun getStringValue(key: String): String? {
        return JsonParser.getString(jsonObject, key)
    }
}
