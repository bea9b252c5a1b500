/*
 * Binds FeatureRepository to CategoryList2 for the entity "forums". createEmpty returns an empty
 * CategoryList2, and parse builds one from the JSON array that the shared JsonParser reads.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.CategoryList2

/** List of forums. */
class ForumsFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<CategoryList2>(context, featureId, level) {
    override fun getEntityName() = "forums"
    override fun createEmpty() = CategoryList2()
    override fun parse(json: String) = CategoryList2(JsonParser.instance.parseArray(json))
}
