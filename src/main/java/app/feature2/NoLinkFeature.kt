package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.ChatMessage
import app.model.EventRecord
import app.repository.UserEventNotesRepository

/**
 * The user's notes on calendar events. They stay on the device: a note may point at a photo or a
 * recording in local files, so none is sent to the server.
 */
class NoLinkFeature(context: Context, featureId: String, level: Level) {

    private val repository =
        UserEventNotesRepository(context, level, PermissionChecker.getUserId(context, level), featureId)

    /** Keeps [note] (its "item_id" names the event) and reports it back as text. */
    fun save(note: ChatMessage, callback: ResultCallback<String>) {
        repository.insert(note, true)
        callback.onSuccess(note.toString())
    }

    /** The notes kept on the event with [itemId], oldest first as stored. */
    fun getForItem(itemId: String): EventRecord = repository.find(itemId)
}
