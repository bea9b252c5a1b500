/*
 * Binds DownVoteStore to Note under level.getTableName("user_notes"). It takes no featureId, and
 * parse wraps one JSON object read by the shared JsonParser.
 */
package app.repository

import android.content.Context
import app.cache.DownVoteStore
import app.defaults.Level
import app.json.JsonParser
import app.model.Note

/** Per-user notes. */
class UserNotesFeature(context: Context, level: Level, userId: String?) :
    DownVoteStore<Note>(context, level, userId) {
    override fun getStorageKey() = level.getTableName("user_notes")
    override fun parse(json: String) = Note(JsonParser.instance.parseObject(json))
}
