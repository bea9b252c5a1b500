/*
 * Keeps session notes on the server and in the local store of BaseSubmitFeature in step, using a
 * SessionNoteRepository for the current user id. Each public call builds a URL under the session's
 * session_notes path and sends it through ApiClient as the current user. On success a TaskRunner
 * background step updates the local store, and only then does the caller's callback get the
 * result. Every HTTP error reaches the callback as onFailure(null), and the local store is left
 * untouched.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.ChatMessage
import app.model.EventRecord
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.BaseSubmitFeature
import app.repository.SessionNoteRepository
import app.task.TaskRunner
import com.google.gson.JsonObject

/**
 * Feature store for session notes attached to a specific session.
 */
class SessionNoteStore(context: Context, featureId: String, level: Level) :
    BaseSubmitFeature(
        context, featureId, level,
        SessionNoteRepository(context, level, PermissionChecker.getUserId(context, level), featureId),
        true, false
    ) {

    /**
     * For itemId "7" the relative path is "/sessions/7/session_notes", which fetchNotes uses to
     * read every note of that session.
     */
    override fun itemUrl(itemId: String) =
        level.buildFeatureJsonUrl(featureId, String.format("/sessions/%s/session_notes", itemId))

    /** Fetch all notes for session [itemId] from the network and save them locally. */
    fun fetchNotes(itemId: String, callback: ResultCallback<EventRecord>) {
        val user = userService.currentUser
        val url = itemUrl(itemId)
        val worker = ApiClient.create(context.applicationContext, level, user).get(url).build().start()
        worker.enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                // Parsing and storing run off the calling thread, and the then step delivers the
                // EventRecord that loadAndStore returns.
                TaskRunner.Builder()
                    .background { loadAndStore(result, itemId) }
                    .then(object : TaskRunner.Callback {
                        override fun onResult(actionResult: Any?) {
                            callback.onResult(actionResult as EventRecord)
                        }
                    })
                    .build()
                    .start()
            }

            override fun onError(code: Int, message: String) {
                // The error code and message are dropped, so callers only learn that the fetch
                // failed.
                callback.onFailure(null)
            }
        })
    }

    /**
     * Update an existing session note text and persist the response to the local DB.
     *
     * @param itemId    the session the note belongs to
     * @param id        the server-assigned note id
     * @param dbId      the local database id of the note
     * @param text      the new text
     * @param callback  result callback with the updated [ChatMessage], or failure
     */
    fun editNoteText(itemId: String, id: String, dbId: Long, text: String, callback: ResultCallback<ChatMessage>) {
        val user = userService.currentUser
        // For itemId "7" and id "n3" the path is "/sessions/7/session_notes/n3", which addresses
        // one note by its server id.
        val url = level.buildFeatureJsonUrl(featureId, String.format("/sessions/%s/session_notes/%s", itemId, id))
        val body = JsonObject().apply {
            addProperty("text", text)
        }
        val worker = ApiClient.create(context.applicationContext, level, user).put(url).body(body).build().start()
        worker.enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                // saveNote gets dbId so the server's response replaces the note already stored
                // under that local id rather than adding another one.
                TaskRunner.Builder()
                    .background { saveNote(result, itemId, dbId) }
                    .then(object : TaskRunner.Callback {
                        override fun onResult(actionResult: Any?) {
                            callback.onResult(actionResult as ChatMessage)
                        }
                    })
                    .build()
                    .start()
            }

            override fun onError(code: Int, message: String) {
                callback.onFailure(null)
            }
        })
    }

    /**
     * Delete [note] of session [itemId] on the server and remove the local copy
     * on success.
     */
    fun updateNote(itemId: String, note: ChatMessage, callback: ResultCallback<Void?>) {
        val user = userService.currentUser
        val url = level.buildFeatureJsonUrl(featureId, String.format("/sessions/%s/session_notes/%s", itemId, note.id))
        val worker = ApiClient.create(context.applicationContext, level, user).delete(url).build().start()
        worker.enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                // The local copy is removed only after the server confirms the delete, so on error
                // it stays in place.
                TaskRunner.Builder()
                    .background { deleteNote(note) }
                    .then(object : TaskRunner.Callback {
                        override fun onResult(result: Any?) {
                            callback.onResult(result as Void?)
                        }
                    })
                    .build()
                    .start()
            }

            override fun onError(code: Int, message: String) {
                callback.onFailure(null)
            }
        })
    }

    private fun deleteNote(deleted: ChatMessage): Void? {
        this.deleteItem(deleted)
        return null
    }

    private fun saveNote(data: String, sessionId: String, dbId: Long): ChatMessage {
        // The response is tagged with the session id as item_id and the local dbId as database_id
        // before it becomes a ChatMessage.
        val feature = JsonBuilder(JsonParser.parseObject(data))
            .set("item_id", sessionId)
            .setLong("database_id", dbId)
            .build()
        val note: ChatMessage = ChatMessage(feature)
        this.replaceItem(note, dbId, false)
        return note
    }

    private fun loadAndStore(data: String, sessionId: String): EventRecord {
        // clearCache runs before any note is stored, so it cannot remove the notes this call adds.
        this.clearCache()
        val notes = JsonParser.parseArray(data)
        val count = notes.length()

        // Each element gets item_id set to sessionId before it is stored, and a null element
        // throws at the !! below.
        for (i in 0 until count) {
            val note = JsonParser.getObject(notes, i)
            val f = JsonBuilder(note!!)
                .set("item_id", sessionId)
                .build()
            this.storeItem(ChatMessage(f), false)
        }

        // The result is looked up by the session id, not by a note id, and then cast to
        // EventRecord.
        return this.findItem(sessionId) as EventRecord
    }
}
