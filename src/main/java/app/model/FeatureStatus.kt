package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * Whether a feature has content the user has not seen yet.
 */
class FeatureStatus(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    private val updates: Int = JsonParser.getInt(jsonObject, "updates", 0)

    fun hasUpdates(): Boolean = updates > 0
}
