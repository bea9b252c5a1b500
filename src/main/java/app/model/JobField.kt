package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * One incentive field of a job board: what a worker earns for it.
 */
class JobField(json: JSONObject) : JsonModel(json.toString()) {

    val id: String = JsonParser.getString(json, "id", "")
    val title: String = JsonParser.getString(json, "title", "")
    val description: String = JsonParser.getString(json, "description", "")
    val unit: String = JsonParser.getString(json, "unit", "")
    val amount: Double = JsonParser.getDouble(json, "amount", 0.0)
    val color: String? = JsonParser.getStringOrNull(json, "color")
}
