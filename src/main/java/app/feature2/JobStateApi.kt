/*
 * Loads the jobs for one job state: fetch ignores id, params and arrayParams and requests the jobs
 * path with only the before and after bounds, and buildUrl adds service_provider=true and this job
 * state id as query parameters.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.BaseApiClient
import app.remote.feature.Fetchable
import app.repository.JobStateRepository

class JobStateApi(context: Context, featureId: String, level: Level, private val jobStateId: String) : BaseApiClient(context, featureId, level, JobStateRepository(context, featureId, level, jobStateId)),
    Fetchable {

    override fun fetch(before: String, after: String, id: String?, params: Map<*, *>, arrayParams: Map<*, *>, callback: ResultCallback<Any?>) {
        request(before, after, callback)
    }

    override val path: String get() = "jobs"

    override fun buildUrl(before: String, after: String): String {
        return super.buildUrl(before, after) + "&service_provider=true&job_state_id=" + jobStateId
    }

}
