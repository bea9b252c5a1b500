/*
 * Gives FeatureRepository the entity name "lessons" and an empty ItemList6 from createEmpty(). Its
 * parser reads the JSON text as an array into an ItemList6.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.ItemList6

/** The published lessons of a learning module feature. */
class LessonsFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<ItemList6>(context, featureId, level) {
    override fun getEntityName() = "lessons"
    override fun createEmpty() = ItemList6()
    override fun parse(json: String) = ItemList6(JsonParser.instance.parseArray(json))
}
