/*
 * Reads a segment's id, name, config and rules from JSON, and decides whether a given user belongs
 * to the segment.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class AudienceSegment(json: JSONObject) : JsonModel(json.toString()) {

	val id: String = JsonParser.getString(json, "id", "")

	val name: String = JsonParser.getString(json, "name", "users")

	private val config: AppConfig = AppConfig(JsonParser.getJsonObject(json, "config", JSONObject()))

	private val rules: LocationList2 = LocationList2(JsonParser.getJsonArray(json, "rules"))

	/**
	 * With an empty rules list, membership comes from the user's group check; otherwise the user
	 * is checked against the rules.
	 */
	fun matches(user: User2): Boolean {
		return if (rules.isEmpty()) {
			user.isInGroup(this)

		} else {
			user.matchesAllRules(rules)
		}
	}

}
