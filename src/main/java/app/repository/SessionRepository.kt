package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.AgendaItemList

/** The published sessions of an agenda feature. */
class SessionRepository(context: Context, featureId: String, level: Level) :
    FeatureRepository<AgendaItemList>(context, featureId, level) {
    override fun getEntityName() = "sessions"
    override fun createEmpty() = AgendaItemList()
    /**
     * Sessions arrive as a JSON array and are kept as an AgendaItemList, sorted by start time.
     */
    override fun parse(json: String) = AgendaItemList(JsonParser.instance.parseArray(json))
}
