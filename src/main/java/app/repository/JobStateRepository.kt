/*
 * Gives ItemFeatureRepository the entity name "job_state_jobs", an empty RecordList2 and a parser
 * that reads the JSON text as an array. jobStateId is passed on as the last argument.
 */
package app.repository

import android.content.Context
import app.cache.ItemFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.RecordList2

/** The jobs in one job state, kept per state. */
class JobStateRepository(context: Context, featureId: String, level: Level, jobStateId: String) :
    ItemFeatureRepository<RecordList2>(context, featureId, level, jobStateId) {
    override fun getEntityName() = "job_state_jobs"
    override fun createEmpty() = RecordList2()
    override fun parse(json: String) = RecordList2(JsonParser.instance.parseArray(json))
}
