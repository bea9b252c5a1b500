package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A user's down-vote on an item: user_id is optional, item_id is required and is the label.
 */
class Reaction(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    val userId: String? = JsonParser.getStringOrNull(jsonObject, "user_id")
    val itemId: String = JsonParser.getStringOrNull(jsonObject, "item_id")!!

    override fun getLabel(): String = itemId
}
