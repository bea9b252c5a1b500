/*
 * Answers whether an organisation has a numbered feature flag or permission by scanning the
 * matching JSON array for that number.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * The platform switches of an organisation: numbered feature flags and permissions.
 */
class PlatoConfig(json: JSONObject) : JsonModel(json.toString()) {

    private val featureFlags: JSONObject = json

    private fun contains(key: String, value: Int): Boolean {
        val values = JsonParser.getArray(featureFlags, key)
        for (i in 0 until values.length()) {
            // Each entry is compared as text with the number's decimal form, so flag 7 matches an
            // entry that reads as "7".
            if (JsonParser.getString(values, i) == value.toString()) return true
        }
        return false
    }

    fun hasFeatureFlag(flag: Int): Boolean = contains("feature_flags", flag)

    fun hasPermission(permission: Int): Boolean = contains("permissions", permission)
}
