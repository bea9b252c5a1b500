/*
 * Reads an FAQ section from JSON: an optional identity, tabs built with the "faq" tag, and a
 * position defaulting to 0.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class FaqSection(json: JSONObject) : OrderedJson(json.toString()) {
    private val identity: String? = JsonParser.getStringOrNull(json, "identity")
    val faqTabs: TabList = TabList(JsonParser.getArray(json, "faq_tabs"), "faq")
    override val position: Int = JsonParser.getInt(json, "position", 0)
}
