/*
 * Gives UserFeatureRepository the storage key from level.getTableName("user_session_checkins") and
 * turns each stored JSON object into a CheckinSession. A null userId is passed on unchanged.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.CheckinSession

/** Per-user session check-ins. */
class CheckinFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<CheckinSession>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_session_checkins")
    override fun parse(json: String) = CheckinSession(JsonParser.instance.parseObject(json))
}
