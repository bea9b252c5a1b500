package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A user's rating of an event; the rated item's id is the label.
 */
class EventRating(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    val itemId: String = JsonParser.getStringOrNull(jsonObject, "item_id")!!
    val rating: Int = JsonParser.getInt(jsonObject, "rating", 0)
    val comment: String? = JsonParser.getStringOrNull(jsonObject, "comment")

    override fun getLabel(): String = itemId
}
