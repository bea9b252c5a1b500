/*
 * Binds FeatureRepository to EngagementItem for "engagement_items". parse reads a JSON array, not
 * an object, and wraps the whole array in one EngagementItem, the same type that createEmpty
 * returns.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.EngagementItem

/** List of engagement items. */
class EngagementItemsFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<EngagementItem>(context, featureId, level) {
    override fun getEntityName() = "engagement_items"
    override fun createEmpty() = EngagementItem()
    override fun parse(json: String) = EngagementItem(JsonParser.instance.parseArray(json))
}
