package app.repository

import android.content.Context
import app.cache.ItemFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.JobBoard
import org.json.JSONObject

/** The jobs in one job state, kept per state. */
class JobStateRepository(context: Context, featureId: String, level: Level, jobStateId: String) :
    ItemFeatureRepository<JobBoard>(context, featureId, level, jobStateId) {
    override fun getEntityName() = "job_state_jobs"
    override fun createEmpty() = JobBoard(JSONObject())
    override fun parse(json: String) = JobBoard(JsonParser.instance.parseObject(json))
}
