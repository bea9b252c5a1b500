/*
 * Wraps a settings JSON object and offers typed reads with caller-supplied defaults, each
 * delegating to JsonParser.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class JsonConfig(jsonObj: JSONObject) : JsonModel(jsonObj.toString()) {
    private val settings: JSONObject
    fun getBoolean(key: String, def: Boolean): Boolean {
        return JsonParser.getBoolean(settings, key, def)
    }

    fun getInt(key: String, def: Int): Int {
        return JsonParser.getInt(settings, key, def)
    }

    fun getArray(key: String): JSONArray {
        return JsonParser.getJsonArray(settings, key)
    }

    fun getString(key: String, def: String): String {
        return JsonParser.getString(settings, key, def)
    }

    init {
        // Keeps the same JSONObject reference the caller passed, so later changes to it show up in
        // the getters, while the superclass received a string.
        settings = jsonObj
    }
}
