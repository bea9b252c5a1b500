/*
 * Binds FeatureRepository to ChoiceList2 for the entity "galleries". createEmpty returns an empty
 * ChoiceList2, and parse wraps the JSON array that the shared JsonParser instance reads.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.ChoiceList2

/** List of galleries. */
class GalleriesFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<ChoiceList2>(context, featureId, level) {
    override fun getEntityName() = "galleries"
    override fun createEmpty() = ChoiceList2()
    override fun parse(json: String) = ChoiceList2(JsonParser.instance.parseArray(json))
}
