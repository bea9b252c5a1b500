/*
 * Wraps one user item JSON object as a pollable item labelled by its item id, with an optional
 * user id.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class UserItem (jsonObject: JSONObject) : PollableItem(jsonObject.toString()){
    private val userId: String?
    private val itemId: String

    init {
        this.userId = JsonParser.getString(jsonObject,"user_id")
        // The item id is required and throws if missing, since it is returned as the non-null
        // label.
        this.itemId = JsonParser.getString(jsonObject,"item_id")!!
    }

    override fun getLabel(): String {
        return this.itemId
    }
}
