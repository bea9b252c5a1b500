/*
 * Binds FeatureRepository to ChoiceList for the entity "home_screen". createEmpty returns an empty
 * ChoiceList, and parse wraps the JSON array that the shared JsonParser reads.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.ChoiceList

/** Home screen entries. */
class HomeScreenFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<ChoiceList>(context, featureId, level) {
    override fun getEntityName() = "home_screen"
    override fun createEmpty() = ChoiceList()
    override fun parse(json: String) = ChoiceList(JsonParser.instance.parseArray(json))
}
