/*
 * Binds UserFeatureRepository to PollOption for poll answers. The storage key is
 * level.getTableName("user_poll_answers"), and parse wraps one JSON object from the shared
 * JsonParser.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.PollOption

/** Per-user poll answers. */
class PollAnswersFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<PollOption>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_poll_answers")
    override fun parse(json: String) = PollOption(JsonParser.instance.parseObject(json))
}
