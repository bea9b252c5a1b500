/*
 * Binds DownVoteStore to UserItem2 under level.getTableName("user_notification_likes"). Unlike the
 * UserFeatureRepository features, it takes no featureId, and parse reads a single JSON object.
 */
package app.repository

import android.content.Context
import app.cache.DownVoteStore
import app.defaults.Level
import app.json.JsonParser
import app.model.UserItem2

/** Per-user notification likes. */
class NotificationLikesFeature(context: Context, level: Level, userId: String?) :
    DownVoteStore<UserItem2>(context, level, userId) {
    override fun getStorageKey() = level.getTableName("user_notification_likes")
    override fun parse(json: String) = UserItem2(JsonParser.instance.parseObject(json))
}
