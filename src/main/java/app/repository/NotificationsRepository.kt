/*
 * Gives FeatureRepository the entity name "notifications" and an empty NotificationList from
 * createEmpty(). Its parser reads the JSON text as an array into a NotificationList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.NotificationList

/** The published notifications of a notifications feature. */
class NotificationsRepository(context: Context, featureId: String, level: Level) :
    FeatureRepository<NotificationList>(context, featureId, level) {
    override fun getEntityName() = "notifications"
    override fun createEmpty() = NotificationList()
    override fun parse(json: String) = NotificationList(JsonParser.instance.parseArray(json))
}
