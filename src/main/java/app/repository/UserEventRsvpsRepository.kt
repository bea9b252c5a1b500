/*
 * Plugs EventRsvp into UserFeatureRepository: the storage key is the level's table name built from
 * "user_event_rsvps", and each stored JSON object is parsed into an EventRsvp.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.model.EventRsvp
import app.json.JsonParser

class UserEventRsvpsRepository(
    context: Context,
    level: Level,
    userId: String?,
    featureId: String
) :
    UserFeatureRepository<EventRsvp>(context, level, userId, featureId) {

    override fun getStorageKey(): String =
        level.getTableName("user_event_rsvps")

    override fun parse(json: String): EventRsvp {
        return EventRsvp(JsonParser.parseObject(json))
    }
}
