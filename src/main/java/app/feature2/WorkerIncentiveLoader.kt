/*
 * Loads one worker's job incentives for a period with a GET and returns them as a field list that
 * carries its rewards. It checks for a signed-in user through its own UserService before it builds
 * the request.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.model.IncentiveFieldList
import app.model.IncentiveRewardList
import app.model.User2
import app.network.ApiCallback
import app.network.ApiClient
import app.json.JsonParser

class WorkerIncentiveLoader(
    private val context: Context,
    private val featureId: String,
    private val level: Level) {

    private val incentiveHelper = UserService(context, level)

    fun loadIncentives(period: String, worker: User2, callback: ResultCallback<Any?>) {
        // Without a current user the caller gets onFailure(null), and no request is sent.
        if (incentiveHelper.currentUser == null) {
            callback.onFailure(null)
            return
        }

        // For worker id 9 the path is worker_job_incentives/9, and the period goes as a request
        // parameter.
        val url = level.buildFeatureJsonUrl(featureId, "worker_job_incentives/" + worker.id)

        val call = ApiClient.create(context.applicationContext, level, incentiveHelper.currentUser)
            .get(url)
            .param("period", period)
            .build()
            .start()
        call.enqueue(WorkerIncentiveCallback(callback, level))
    }

    private class WorkerIncentiveCallback(private val callback: ResultCallback<Any?>, level: Level) :
        ApiCallback(level) {
        override fun onSuccess(result: String) {
            val jsonParser = JsonParser.getInstance()
            val obj = jsonParser.parseObject(result)

            // The field definitions come from job_incentive_fields and the worker's values from
            // worker_job_incentives, and withRewards joins them into the one object passed to the
            // caller.
            val listing = IncentiveFieldList(jsonParser.getArray(obj, "job_incentive_fields"))
                .withRewards(IncentiveRewardList(jsonParser.getArray(obj, "worker_job_incentives")))
            callback.onSuccess(listing)
        }

        override fun onError(code: Int, message: String) {
            // Errors reach the caller as onFailure(null), and the code and message are dropped.
            callback.onFailure(null)
        }
    }
}
