/*
 * Links a user to an item from JSON; the item id is required and serves as the label.
 */
package app.model

import org.json.JSONObject
import app.json.JsonParser

class UserItemLink(jsonObject: JSONObject) : Entity(jsonObject.toString()) {

    private val userId: String? = JsonParser.getString(jsonObject, "user_id")
    private val itemId: String = JsonParser.getString(jsonObject, "item_id")!!

    override fun getLabel(): String {
        return itemId
    }
}
