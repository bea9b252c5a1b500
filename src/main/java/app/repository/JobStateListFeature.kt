/*
 * Binds FeatureRepository to JobStateList and reads "job_states" as a JSON array. JobStatesFeature
 * uses the same entity name but parses it as a JSON object into JobBoard.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.JobStateList

/** Job states as a list. */
class JobStateListFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<JobStateList>(context, featureId, level) {
    override fun getEntityName() = "job_states"
    override fun createEmpty() = JobStateList()
    override fun parse(json: String) = JobStateList(JsonParser.instance.parseArray(json))
}
