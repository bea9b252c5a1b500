/*
 * Holds an organisation's ticketing currency, which may be absent, and whether ticketing is on,
 * false unless the JSON says so.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * Ticketing settings of an organisation.
 */
class TicketConfig(json: JSONObject) : JsonModel(json.toString()) {

    val currency: String? = JsonParser.getStringOrNull(json, "currency")
    val isEnabled: Boolean = JsonParser.getBoolean(json, "enabled", false)
}
