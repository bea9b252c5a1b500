/*
 * Pairs a user id with an item id from JSON and uses the item id, which must be present, as the
 * poll label.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class UserItem2(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    private val userId = JsonParser.getString(jsonObject, "user_id")
    private val itemId = JsonParser.getString(jsonObject, "item_id")!!

    override fun getLabel(): String = itemId
}
