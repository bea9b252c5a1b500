/*
 * Builds an achievement record from one JSON object, passing the raw JSON text to JsonModel and
 * reading every field once, at construction, through JsonParser.instance. Most fields pass a
 * fallback value to the parser.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Achievement(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    /**
     * The !! on id and offline_game_id makes construction throw NullPointerException whenever the
     * parser returns null for either key.
     */
    val id: String = JsonParser.instance.getString(jsonObject, "id")!!
    val offlineGameId: String = JsonParser.instance.getString(jsonObject, "offline_game_id")!!
    val title: String = JsonParser.instance.getStringOrDefault(jsonObject, "title", "")
    val description: String = JsonParser.instance.getStringOrDefault(jsonObject, "description", "")
    val position: Int = JsonParser.instance.getInt(jsonObject, "position", 0)
    val points: Int = JsonParser.instance.getInt(jsonObject, "points", 0)
    val assignPointsWithMedal = JsonParser.instance.getBoolean(jsonObject, "assign_points_with_medal", false)
    val imageUrl: String? = JsonParser.instance.getString(jsonObject, "image_url")
    val userCount = JsonParser.instance.getInt(jsonObject, "user_count", 0)
    val offlineGameTitle = JsonParser.instance.getStringOrDefault(jsonObject, "offline_game_title", "")
    val topAwardees: UserList =
            UserList(JsonParser.instance.getJSONArray(jsonObject, "top_awardees"))
}
