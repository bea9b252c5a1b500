/*
 * Reads contact settings from a JsonConfig, or from an empty one when none is given, so
 * categorizing defaults to on and export to off.
 */
package app.contacts

import app.model.JsonConfig
import org.json.JSONObject

class ContactSettings(settings: JsonConfig?) {
    private var settings: JsonConfig = settings ?: JsonConfig(JSONObject())

    fun canCategorize(): Boolean {
        return settings.getBoolean("can_categorize", true)
    }

    fun isExportEnabled(): Boolean {
        return settings.getBoolean("is_export_enabled", false)
    }
}
