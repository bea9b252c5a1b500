package app.model

import org.json.JSONObject
import java.util.Date

/**
 * The ChatMessage class holds message attributes
 */
class ChatMessage(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {

    val id: String?
    val text: String?
    private val time: Date?
    val photo: String?
    val imageUrl: String?
    val audio: String?
    val audioUrl: String?
    private val itemId: String

    /**
     * item_id is required: if the lookup yields null, the !! throws NullPointerException and no
     * message is built. sortKey falls back to -1 when database_id is absent.
     */
    init {
        // Get the message id
        id = app.json.JsonParser.instance.getStringOrNull(jsonObject, "id")

        // Get the message text
        text = app.json.JsonParser.instance.getStringOrNull(jsonObject, "text")

        // Get the time
        time = app.json.JsonParser.instance.getDate(jsonObject, "time")

        // Get the photo
        photo = app.json.JsonParser.instance.getStringOrNull(jsonObject, "photo")

        // Get the imageUrl
        imageUrl = app.json.JsonParser.instance.getStringOrNull(jsonObject, "image_url")

        // Get the voice note
        audio = app.json.JsonParser.instance.getStringOrNull(jsonObject, "audio")

        // Get the voice note url
        audioUrl = app.json.JsonParser.instance.getStringOrNull(jsonObject, "audio_url")

        // Get the item id
        itemId = app.json.JsonParser.instance.getStringOrNull(jsonObject, "item_id")!!

        // Set the sort key
        sortKey = app.json.JsonParser.instance.getLong(jsonObject, "database_id", -1L)
    }

    val imageUrlValue: String?
        get() = imageUrl

    /**
     * The label is the item id, not the message id, so all messages sharing an item_id share one
     * label.
     */
    override fun getLabel(): String
        = itemId

    val textValue: String?
        get() = text

    val photoValue: String?
        get() = photo

    val audioValue: String?
        get() = audio

    val audioUrlValue: String?
        get() {
            return audioUrl
        }

    companion object {

        const val DEFAULT_SIZE = 8
    }
}
