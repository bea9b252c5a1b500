package app.agenda

import app.model.JsonConfig
import org.json.JSONObject

/**
 * The agenda feature's settings. A null config becomes empty JSON, so layout is "layout_default";
 * "layout_no_image" hides the session cards' image footer.
 */
class AgendaSettings(config: JsonConfig?) {

    private val settings: JsonConfig = config ?: JsonConfig(JSONObject())

    val layout: String
        get() = settings.getString(SETTING_LAYOUT, "layout_default")

    companion object {
        private const val SETTING_LAYOUT = "layout"
    }
}
