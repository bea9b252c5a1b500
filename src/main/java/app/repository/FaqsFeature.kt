/*
 * Binds FeatureRepository to SortedItemList2 for the entity "faqs". createEmpty returns an empty
 * SortedItemList2, and parse builds one from the JSON array that the shared JsonParser instance
 * reads.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.SortedItemList2

/** List of frequently asked questions. */
class FaqsFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<SortedItemList2>(context, featureId, level) {
    override fun getEntityName() = "faqs"
    override fun createEmpty() = SortedItemList2()
    override fun parse(json: String) = SortedItemList2(JsonParser.instance.parseArray(json))
}
