/*
 * Runs the job list client on HttpApiClient under the path "jobs". It adds moveJob, which sends
 * one request built from two job ids and returns the response deserialized by the inherited
 * repository.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.HttpApiClient
import app.repository.JobsFeature

class JobsFeature2(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, JobsFeature(context, featureId, level)) {
    override val path: String get() {
        return "jobs"
    }

    /**
     * Needs a signed-in user; otherwise it calls onFailure(null) and sends nothing. The URL comes
     * from the inherited buildUrl, with before and after in that order.
     */
    fun moveJob(before: String, after: String, callback: ResultCallback<Any?>) {
        val user = helper.currentUser()
        if (user == null) {
            callback.onFailure(null)
            return
        }
        val path = buildUrl(before, after)
        ApiClient.create(context.applicationContext, level, user)
                .url(path)
                .build()
                .start()
                .enqueue(JobResultCallback(callback, this, level))
    }

    private class JobResultCallback(private val jobResultCallback: ResultCallback<Any?>, private val feature: JobsFeature2, level: Level) : ApiCallback(level) {
        override fun onError(errorCode: Int, message: String) {
            jobResultCallback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            jobResultCallback.onSuccess(feature.repository.deserialize(result))
        }

    }
}
