package app.model

import org.json.JSONObject
import java.util.Date

/**
 * The ChatMessage class holds message attributes
 */
class ChatMessage(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {

    val id: String?
    private val text: String?
    private val time: Date?
    private val photo: String?
    private val imageUrl: String?
    private val audio: String?
    private val audioUrl: String?
    private val itemId: String

    /**
     * item_id is required: if the lookup yields null, the !! throws NullPointerException and no
     * message is built. sortKey falls back to -1 when database_id is absent.
     */
    init {
        // Get the message id
        id = parsing.JsonParser.instance.getStringOrNull(jsonObject, "id")

        // Get the message text
        text = parsing.JsonParser.instance.getStringOrNull(jsonObject, "text")

        // Get the time
        time = parsing.JsonParser.instance.getDate(jsonObject, "time")

        // Get the photo
        photo = parsing.JsonParser.instance.getStringOrNull(jsonObject, "photo")

        // Get the imageUrl
        imageUrl = parsing.JsonParser.instance.getStringOrNull(jsonObject, "image_url")

        // Get the voice note
        audio = parsing.JsonParser.instance.getStringOrNull(jsonObject, "audio")

        // Get the voice note url
        audioUrl = parsing.JsonParser.instance.getStringOrNull(jsonObject, "audio_url")

        // Get the item id
        itemId = parsing.JsonParser.instance.getStringOrNull(jsonObject, "item_id")!!

        // Set the sort key
        sortKey = parsing.JsonParser.instance.getLong(jsonObject, "database_id", -1L)
    }

    val imageUrlValue: String?
        get() = imageUrl

    /**
     * The label is the item id, not the message id, so all messages sharing an item_id share one
     * label.
     */
    override val label: String
        get() = itemId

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
