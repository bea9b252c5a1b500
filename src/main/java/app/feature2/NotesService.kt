package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonBuilder
import app.model.Attachment
import app.model.EntityInfo
import app.model.Feature
import app.model.Note
import app.remote.feature.BaseRepositoryClient
import app.repository.UserNotesFeature
import org.json.JSONArray
import org.json.JSONObject

/**
 * The signed-in user's notes, kept on the device by UserNotesFeature and looked up by the id of
 * the thing they are written on (session, exhibitor, ...); a saved note is sent to the
 * organisation's notes.
 */
class NotesService private constructor(context: Context, level: Level, private val userId: String?) :
    BaseRepositoryClient(context, level, UserNotesFeature(context, level, userId)) {

    constructor(context: Context, level: Level) : this(context, level, PermissionChecker.getUserId(context, level))

    private val store = repository as UserNotesFeature

    override fun getUrlPath(itemId: String): String = level.buildJsonUrl("notes")

    /** The user's note on the item with [itemId], or null when there is none. */
    fun find(itemId: String): Note? = store.find(itemId)

    /** All notes of the signed-in user stored on this device. */
    fun all(): List<Note> = store.all().map { it as Note }

    fun findById(itemId: String): Note? = find(itemId)

    override fun findItem(itemId: String): Note? = find(itemId)

    /**
     * Writes the user's note on the item [notableId] with its text and attachments over any earlier
     * one, sends it, and hands the stored note to the callback once the server has it.
     */
    fun persistNote(
        text: String,
        attachments: List<Attachment>,
        notableId: String,
        feature: Feature?,
        entityInfo: EntityInfo,
        callback: ResultCallback<Note>
    ) {
        val attachmentArray = JSONArray()
        for (attachment in attachments) {
            attachmentArray.put(
                JsonBuilder()
                    .put("position", attachment.position)
                    .put("url", attachment.url)
                    .put("file_type", attachment.fileType)
                    .build()
            )
        }
        val previous = find(notableId)
        val note = Note(
            JsonBuilder()
                .put("id", previous?.id)
                .put("user_id", userId)
                .put("text", text)
                .put("attachments", attachmentArray)
                .put("entity_info", JSONObject(entityInfo.toString()))
                .put("entity_kind", previous?.entityKind)
                .put("notable_id", notableId)
                .put("feature_id", feature?.id)
                .build()
        )
        store.store(note, false)
        sendItem(note, object : ListCallback<Any?>() {
            override fun onSuccess(code: Int, result: Any?) {
                // The server's copy carries the id it assigned; kept so the next save updates it.
                val saved = Note(JSONObject(result.toString()))
                store.store(saved, true)
                callback.onSuccess(saved)
            }
            override fun onError(code: Int, errors: List<String>?) = callback.onError(errors)
        })
    }
}
