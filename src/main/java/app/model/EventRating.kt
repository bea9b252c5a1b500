package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A user's rating of an event or a session, as the screens send it: the rated item's id
 * ("event_id", "session_id" or "item_id") is the label, the rating goes as text ("3.5") with the
 * feedback text beside it.
 */
class EventRating(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    val itemId: String = JsonParser.getStringOrNull(jsonObject, "event_id")
        ?: JsonParser.getStringOrNull(jsonObject, "session_id")
        ?: JsonParser.getStringOrNull(jsonObject, "item_id") ?: ""
    val ratingValue: Double = JsonParser.getString(jsonObject, "rating", "0").toDoubleOrNull() ?: 0.0
    val feedback: String? = JsonParser.getStringOrNull(jsonObject, "feedback")

    override fun getLabel(): String = itemId
}
