/*
 * Binds FeatureRepository to SessionList for the entity "event_calendars". createEmpty returns an
 * empty SessionList, and parse builds one from the JSON array that the shared JsonParser reads.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.SessionList

/** Event calendars. */
class EventCalendarsFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<SessionList>(context, featureId, level) {
    override fun getEntityName() = "event_calendars"
    override fun createEmpty() = SessionList()
    override fun parse(json: String) = SessionList(JsonParser.instance.parseArray(json))
}
