package app.events

import app.model.JsonConfig
import org.json.JSONObject

/**
 * A "my events" feature's settings: whether it offers the search bar (search by event code or QR
 * code) and the Upcoming / My Events tabs. A null config offers both.
 */
class ContainerMyEventsConfig(config: JsonConfig?) {

    private val settings: JsonConfig = config ?: JsonConfig(JSONObject())

    fun isSearchEnabled(): Boolean = settings.getBoolean("search_enabled", true)

    fun isTabsEnabled(): Boolean = settings.getBoolean("tabs_enabled", true)
}
