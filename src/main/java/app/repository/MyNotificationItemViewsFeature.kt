/*
 * Binds UserFeatureRepository to UserItemNotification. The storage key is
 * level.getTableName("user_my_notification_item_views"), and parse wraps one JSON object read by
 * the shared JsonParser. createEmpty is inherited.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserItemNotification

/** Per-user notification item views. */
class MyNotificationItemViewsFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<UserItemNotification>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_my_notification_item_views")
    override fun parse(json: String) = UserItemNotification(JsonParser.instance.parseObject(json))
}
