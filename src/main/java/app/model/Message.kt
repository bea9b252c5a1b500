package app.model

import org.json.JSONObject
import java.util.Date

/**
 * The Message class holds message attributes
 */
class Message(json: JSONObject) : JsonModel(json.toString()) {

    val id: String

    val isBot: Boolean

    private val messageType: Int

    private val text: String

    private val failed: Boolean

    private val time: Date

    /**
     * time arrives in seconds and Date takes milliseconds, so 90 becomes 90000. Unlike the other
     * fields it has no default: json.getLong throws JSONException when time is missing or not a
     * number.
     */
    init {

        // Get the id
        id = app.json.JsonParser.instance.getString(json, "id", "")

        // Get bot
        isBot = app.json.JsonParser.instance.getBoolean(json, "is_bot", false)

        // Get the message type
        messageType = app.json.JsonParser.instance.getInt(json, "message_type", 0)

        // Get the text
        text = app.json.JsonParser.instance.getString(json, "text", "")

        // Get failed
        failed = app.json.JsonParser.instance.getBoolean(json, "failed", false)

        // Get the time
        time = Date(json.getLong("time") * 1000)
    }

    fun getText(): String {
        return text
    }

    fun getTime(): Date {
        return time
    }
}
