/*
 * Builds a chat message from a JSON object, keeping its text, time, ids, optional media references
 * and sender. Instances sort by time through compareTo, and toMessage converts one into a
 * ChatMessage for display.
 */
package app.model

import app.chats.ChatMessage
import app.json.JsonParser
import java.util.Date
import org.json.JSONObject

class ConnectMessage(json: JSONObject) : JsonModel(json.toString()), Comparable<ConnectMessage> {
    private val text: String
    private val time: Date?
    private val id: String
    val userId: String
    private val gifId: String?
    private val imageUrl: String?
    private val fileUrl: String?
    private val user: User2

    /**
     * Returns 0 when both times are equal, including when both are null. Otherwise both times must
     * be non-null, so an earlier time gives -1 and a later one gives 1.
     */
    fun compareByTime(another: ConnectMessage): Int {
        return if (time == another.time) 0 else if (time!!.before(another.time)) -1 else 1
    }

    fun toMessage(): ChatMessage {
        // A message without a time is dated now.
        return ChatMessage(id, user, time ?: Date(), text, gifId, imageUrl, fileUrl)
    }

    override fun compareTo(other: ConnectMessage): Int {
        return compareByTime(other)
    }

    companion object {
        private const val NAME = "ConnectMessage"
    }

    /**
     * Missing strings become empty, while the media ids stay null. A missing "user" object builds
     * the sender from an empty JSON object.
     */
    init {
        val jsonParser = JsonParser.instance
        text = jsonParser.getString(json, "text", "")
        time = jsonParser.getDate(json, "time")
        id = jsonParser.getString(json, "id", "")
        userId = jsonParser.getString(json, "user_id", "")
        gifId = jsonParser.getStringOrNull(json, "gif_id")
        imageUrl = jsonParser.getStringOrNull(json, "image_url")
        fileUrl = jsonParser.getStringOrNull(json, "file_url")
        user = User2(jsonParser.getJsonObject(json, "user", JSONObject()))
    }
}
