/*
 * Caches the assessments of one feature under the entity name "assessments", reading a stored JSON
 * array as a SortedItemList4; createEmpty gives an empty list of the same type.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.SortedItemList4

/** The published assessments of an assessments feature. */
class AssessmentFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<SortedItemList4>(context, featureId, level) {
    override fun getEntityName() = "assessments"
    override fun createEmpty() = SortedItemList4()
    override fun parse(json: String) = SortedItemList4(JsonParser.instance.parseArray(json))
}
