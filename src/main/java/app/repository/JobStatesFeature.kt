/*
 * Binds FeatureRepository to JobBoard for "job_states". parse reads a JSON object, and createEmpty
 * wraps an empty JSONObject. JobStateListFeature shares this entity name but parses it as an
 * array.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.JobBoard
import org.json.JSONObject

/** Job states as an object. */
class JobStatesFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<JobBoard>(context, featureId, level) {
    override fun getEntityName() = "job_states"
    override fun createEmpty() = JobBoard(JSONObject())
    override fun parse(json: String) = JobBoard(JsonParser.instance.parseObject(json))
}
