/*
 * Gives FeatureRepository the entity name "polls" and an empty PollList from createEmpty(). Its
 * parser reads the JSON text as an array into a PollList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.PollList

/** The published polls of a polls feature. */
class PollRepository(context: Context, featureId: String, level: Level) :
    FeatureRepository<PollList>(context, featureId, level) {
    override fun getEntityName() = "polls"
    override fun createEmpty() = PollList()
    override fun parse(json: String) = PollList(JsonParser.instance.parseArray(json))
}
