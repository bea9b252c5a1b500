/*
 * Binds FeatureRepository to RecordList2 for the entity "jobs". createEmpty returns an empty
 * RecordList2, and parse builds one from the JSON array that the shared JsonParser reads.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.RecordList2

/** List of jobs. */
class JobsFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<RecordList2>(context, featureId, level) {
    override fun getEntityName() = "jobs"
    override fun createEmpty() = RecordList2()
    override fun parse(json: String) = RecordList2(JsonParser.instance.parseArray(json))
}
