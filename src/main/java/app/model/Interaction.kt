/*
 * Records a user event on an item, read from JSON or built fresh by create, and labels itself with
 * the item id for PollableItem.
 */
package app.model

import app.json.JsonBuilder
import app.json.JsonParser
import java.util.Date
import org.json.JSONObject

class Interaction(json: JSONObject) : PollableItem(json.toString()) {
    companion object {
        fun create(event: String, userId: String?, featureId: String?, itemId: String): Interaction {
            val jsonObject = JsonBuilder()
                .putString("event", event)
                .putString("user_id", userId)
                .putString("item_id", itemId)
                .putString("feature_id", featureId)
                .putDouble("timestamp", (Date().time / 1000).toDouble())
                .build()

            return Interaction(jsonObject)
        }
    }

    private val event: String? = JsonParser.sharedInstance.getString(json, "event")
    private val userId: String? = JsonParser.sharedInstance.getString(json, "user_id")
    private val featureId: String? = JsonParser.sharedInstance.getString(json, "feature_id")
    /**
     * Required; a JSON object without item_id throws during construction.
     */
    private val itemId: String = JsonParser.sharedInstance.getString(json, "item_id")!!
    private val timestamp: Double? = JsonParser.sharedInstance.getDouble(json, "timestamp")

    override fun getLabel(): String
        = this.itemId
}
