/*
 * Reads a single total count from JSON, zero when absent.
 */
package app.model

import org.json.JSONObject
import app.json.JsonParser

class TotalSummary(json: JSONObject) : BaseItem(json.toString()) {
    val total: Int = JsonParser.getInt(json, "total", 0)
}
