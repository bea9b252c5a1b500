/*
 * Holds one slot's rating and optional feedback text, labelled by its slot request id.
 */
package app.model

import org.json.JSONObject
import app.json.JsonParser

class SlotFeedback(jsonObject: JSONObject) : Entity(jsonObject.toString()) {
    private val rating: String = JsonParser.getString(jsonObject, "rating", "0")
    val feedback: String? = JsonParser.getString(jsonObject, "feedback")
    private val slotRequestId: String = JsonParser.getString(jsonObject, "slot_request_id")!!

    override fun getLabel(): String {
        return slotRequestId
    }

    /**
     * Rating is kept as text, defaulting to "0", and parsed on each read; non-numeric text throws.
     */
    val ratingValue: Double
        get() = rating.toDouble()
}
