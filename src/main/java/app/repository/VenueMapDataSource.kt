/*
 * Gives FeatureRepository the entity name "venue_maps" and an empty VenueList2 from createEmpty().
 * Its parser reads the JSON text as an array into a VenueList2.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.VenueList2

/** The venue maps of a venue map feature. */
class VenueMapDataSource(context: Context, featureId: String, level: Level) :
    FeatureRepository<VenueList2>(context, featureId, level) {
    override fun getEntityName() = "venue_maps"
    override fun createEmpty() = VenueList2()
    override fun parse(json: String) = VenueList2(JsonParser.instance.parseArray(json))
}
