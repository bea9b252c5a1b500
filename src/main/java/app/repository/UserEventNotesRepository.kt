/*
 * Plugs EventRecord into JobLogStore: the storage key is the level's table name built from
 * "user_event_notes", and createEmpty gives an empty EventRecord. Stored text is parsed as a JSON
 * array, not as an object.
 */
package app.repository

import android.content.Context
import app.cache.JobLogStore
import app.defaults.Level
import app.model.EventRecord
import app.json.JsonParser

class UserEventNotesRepository(
    context: Context,
    level: Level,
    userId: String?,
    featureId: String
) :
    JobLogStore<EventRecord>(context, level, userId, featureId) {

    override fun getStorageKey(): String =
        level.getTableName("user_event_notes")


    override fun createEmpty(): EventRecord {
        return EventRecord()
    }

    override fun parse(json: String): EventRecord {
        return EventRecord(JsonParser.parseArray(json))
    }
}
