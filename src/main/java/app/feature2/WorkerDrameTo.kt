/*
 * Issues authenticated requests about worker targets: it creates per-user target values for one
 * field in bulk, and it reads a worker's subordinates or targets for a period. Each method checks
 * the signed-in user held by its own UserService. It then builds a feature URL from level and
 * featureId, sends the request through ApiClient with that user, and enqueues an inner callback.
 * The callbacks turn the body into UserList or PeriodData, or report bare success for creation.
 * Failures become error(null), except a 404 on targets, which counts as success with no data.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.model.PeriodData
import app.model.User2
import app.model.UserList
import app.network.ApiCallback
import app.network.ApiClient
import app.json.JsonParser
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.HttpURLConnection

/**
 * Service for managing worker job targets, subordinates, and worker target data.
 */
class WorkerDrameTo constructor(private val context: Context, featureId: String, private val level: Level) {

    private val featureId: String
    /**
     * Created once in init with the same context and level; currentUser is read from it on every
     * call.
     */
    private val session: UserService

    /**
     * Callback implementation for creating targets for a field.
     */
    inner class CreateTargetsCallback(gqlLevel: Level, private val callback: ResultCallback<Any?>) : ApiCallback(gqlLevel) {
        override fun onSuccess(result: String) {
            // The response body is ignored; only the fact of success reaches the caller.
            callback.success(null)
        }

        override fun onError(code: Int, message: String) {
            callback.error(null)
        }
    }

    /**
     * Callback implementation for getting subordinates.
     */
    inner class SubordinatesCallback(gqlLevel: Level, private val callback: ResultCallback<Any?>) : ApiCallback(gqlLevel) {
        override fun onSuccess(result: String) {
            // The body is parsed as a JSON array, not an object, and wrapped in UserList.
            callback.success(UserList(JsonParser.instance.parseArray(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.error(null)
        }
    }

    /**
     * Callback implementation for getting worker targets.
     */
    inner class WorkerTargetsCallback(gqlLevel: Level, private val callback: ResultCallback<Any?>) : ApiCallback(gqlLevel) {
        override fun onSuccess(result: String) {
            callback.success(PeriodData(JsonParser.instance.parseObject(result)))
        }

        override fun onError(code: Int, message: String) {
            // A 404 is reported as success(null), so callers must handle a null result as well as
            // PeriodData; any other code gives error(null).
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                callback.success(null)
            } else {
                callback.error(null)
            }
        }
    }

    /**
     * Runs after the constructor parameters are bound, so session and featureId are set before any
     * method can be called.
     */
    init {
        this.session = UserService(context, level)
        this.featureId = featureId
    }

    /**
     * Creates job targets for a specific job target field.
     */
    fun createTargetsForField(additionalJobFieldId: String, targetsMap: HashMap<String, String>, period: String, callback: ResultCallback<Any?>) {
        // currentUser is read again when the client is built below, so the check and the send use
        // two separate reads.
        if (session.currentUser == null) {
            callback.error(null)
            return
        }

        val url = level.buildFeatureJsonUrl(featureId, "worker_job_targets/create_for_field")

        // For targetsMap {"u1": "10"} the body becomes period, job_target_field_id and targets
        // [{"user_id":"u1","value":"10"}].
        val data = JsonObject()
        data.addProperty("period", period)
        data.addProperty("job_target_field_id", additionalJobFieldId)

        val targets = JsonArray()
        // One target per key, in HashMap iteration order rather than insertion order; an empty map
        // sends an empty targets array.
        for (driversId in targetsMap.keys) {
            val target = JsonObject()
            target.addProperty("user_id", driversId)
            // Values are sent as the strings given, not converted to numbers.
            target.addProperty("value", targetsMap[driversId])

            targets.add(target)
        }
        data.add("targets", targets)

        ApiClient.create(context.applicationContext, level, session.currentUser)
                .post(url)
                .body(data)
                .build()
                .start()
                .enqueue(CreateTargetsCallback(level, callback))
    }

    /**
     * Gets subordinates for the specified period.
     */
    fun getSubordinates(period: String, worker: User2, callback: ResultCallback<Any?>) {
        if (session.currentUser == null) {
            callback.error(null)
            return
        }

        // For a worker with id "3" the path is "worker_job_targets/3/subordinates", with period
        // sent as a request parameter.
        val url = level.buildFeatureJsonUrl(featureId, "worker_job_targets/" + worker.id + "/subordinates")

        ApiClient.create(context.applicationContext, level, session.currentUser)
                .get(url)
                .param("period", period)
                .build()
                .start()
                .enqueue(SubordinatesCallback(level, callback))
    }

    /**
     * Gets targets for a specific worker in the specified period.
     */
    fun getWorkerTargets(period: String, worker: User2, callback: ResultCallback<Any?>) {
        if (session.currentUser == null) {
            callback.error(null)
            return
        }

        // Same base path without the subordinates suffix; a 404 from it is turned into
        // success(null) by WorkerTargetsCallback.
        val url = level.buildFeatureJsonUrl(featureId, "worker_job_targets/" + worker.id)

        ApiClient.create(context.applicationContext, level, session.currentUser)
                .get(url)
                .param("period", period)
                .build()
                .start()
                .enqueue(WorkerTargetsCallback(level, callback))
    }
}
