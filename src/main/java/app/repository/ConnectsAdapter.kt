/*
 * Gives FeatureRepository the entity name "presentations" and an empty PresentationList from
 * createEmpty(). Its parser reads the JSON text as an array into a PresentationList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.PresentationList

/** The published presentations of a presentations feature. */
class ConnectsAdapter(context: Context, featureId: String, level: Level) :
    FeatureRepository<PresentationList>(context, featureId, level) {
    override fun getEntityName() = "presentations"
    override fun createEmpty() = PresentationList()
    override fun parse(json: String) = PresentationList(JsonParser.instance.parseArray(json))
}
