/*
 * Links a user and an item to a notification parsed from JSON, and the item id doubles as the
 * entity label.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class UserItemNotification : Entity {

    private val userId: String?
    private val itemId: String
    override fun getLabel(): String = itemId
    val notification: Notification

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        this.userId = JsonParser.getString(jsonObject, "user_id")
        // item_id is required, and a missing value makes !! throw.
        this.itemId = JsonParser.getString(jsonObject, "item_id")!!
        // Without my_notification an empty object is parsed, so notification is never null.
        this.notification = Notification(JsonParser.getJsonObjectOr(jsonObject, "my_notification", JSONObject()))
    }

}
