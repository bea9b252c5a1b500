/*
 * Reads one add-on from JSON; every field falls back to a default, and the price is taken from the
 * "amount" key.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * An add-on of a ticket type.
 */
class Addon(json: JSONObject) : JsonModel(json.toString()) {

    val id: String = JsonParser.getString(json, "id", "")
    val name: String = JsonParser.getString(json, "name", "")
    val description: String = JsonParser.getString(json, "description", "")
    val price: Double = JsonParser.getDouble(json, "amount", 0.0)

    /**
     * A missing amount gives 0.0, which counts as unpaid; so do zero and negative prices.
     */
    val isPaid: Boolean
        get() = price > 0
}
