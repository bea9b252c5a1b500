/*
 * Gives FeatureRepository the entity name "surveys" and an empty ItemList from createEmpty(). Its
 * parser reads the JSON text as an array into an ItemList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.ItemList

/** The published surveys of a surveys feature. */
class SurveysFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<ItemList>(context, featureId, level) {
    override fun getEntityName() = "surveys"
    override fun createEmpty() = ItemList()
    override fun parse(json: String) = ItemList(JsonParser.instance.parseArray(json))
}
