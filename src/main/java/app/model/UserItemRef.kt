/*
 * Reads user and item ids from JSON; the item id serves as the label.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class UserItemRef(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {

    private val userId: String? = JsonParser.getString(jsonObject, "user_id")

    /**
     * Required: a null result throws.
     */
    private val itemId: String = JsonParser.getString(jsonObject, "item_id")!!

    override fun getLabel(): String = itemId
}
