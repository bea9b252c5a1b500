/*
 * Reads a category's id, name and availability flag from JSON.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Category2(json: JSONObject) : JsonModel(json.toString()) {

	/**
	 * A null "id" result throws, so construction needs an id.
	 */
	val id: String = JsonParser.getString(json, "id")!!

	val name: String = JsonParser.getString(json, "name", "")

	val hasAvailability: Boolean = JsonParser.getBoolean(json, "has_availability", true)

}
