package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A user's note about a session, exhibitor or sponsor: its text and attached images.
 */
class Note(json: JSONObject) : PollableItem(json.toString()) {

    val id: String? = JsonParser.getStringOrNull(json, "id")
    val userId: String? = JsonParser.getStringOrNull(json, "user_id")
    val text: String = JsonParser.getString(json, "text", "")
    val attachments: List<Attachment> = JsonParser.getArray(json, "attachments").let { a -> (0 until a.length()).mapNotNull { JsonParser.getJsonObjectAt(a, it)?.let { o -> Attachment(o) } } }
    val entityKind: String? = JsonParser.getStringOrNull(json, "entity_kind")
    val notableId: String? = JsonParser.getStringOrNull(json, "notable_id")
    val entityInfo: EntityInfo? = JsonParser.getObjectOrNull(json, "entity_info")?.let { EntityInfo(it) }

    /**
     * A user keeps one note per noted item, so the note is stored under that item's id.
     */
    override fun getLabel(): String = notableId ?: id ?: ""
}
