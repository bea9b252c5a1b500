/*
 * Binds FeatureRepository to ItemCollection for the entity "exhibitors". createEmpty returns an
 * empty ItemCollection, and parse wraps the JSON array that the shared JsonParser instance reads.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.ItemCollection

/** List of exhibitors. */
class ExhibitorsFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<ItemCollection>(context, featureId, level) {
    override fun getEntityName() = "exhibitors"
    override fun createEmpty() = ItemCollection()
    override fun parse(json: String) = ItemCollection(JsonParser.instance.parseArray(json))
}
