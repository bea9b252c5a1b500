/*
 * Plugs EventRating into UserFeatureRepository: the storage key is the level's table name built
 * from "user_event_ratings", and each stored JSON object is parsed into an EventRating.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.model.EventRating
import app.json.JsonParser

class UserEventRatingsRepository(
    context: Context,
    level: Level, userId: String?,
    featureId: String
) :
    UserFeatureRepository<EventRating>(context, level, userId, featureId) {

    override fun getStorageKey(): String =
        level.getTableName("user_event_ratings")

    override fun parse(json: String): EventRating {
        return EventRating(JsonParser.parseObject(json))
    }
}
