/*
 * Sends authenticated job and store requests for one feature and turns each response into a model
 * for the caller's ResultCallback. Every public method first reads the current user from
 * getHelper() and reports error(null) at once when there is none. Otherwise it builds a URL from
 * level, featureId or path, sends the request through ApiClient with that user, and enqueues an
 * inner callback. On success each callback parses the body with JsonParser. Every failure becomes
 * error(null).
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.json.JsonParser
import app.model.Category3
import app.model.Job
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.HttpApiClient
import com.google.gson.JsonObject

/**
 * Service for managing jobs.
 */
class JobsFeature constructor(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, app.repository.JobsFeature(context, featureId, level)) {
    /**
     * Fixed segment "jobs"; getJob and validateStore spell the same segment inline instead of
     * reading this property.
     */
    override val path: String
        get() = "jobs"

    /**
     * Creates a new job.
     */
    fun createJob(job: Job, callback: ResultCallback<Any?>) {
        // The user is read on every call, so a sign-out between calls shows on the next request.
        val speaker = getHelper().currentUser

        if (speaker == null) {
            callback.error(null)
            return
        }

        // path doubles as the collection path for create and, with the job id, for notes.
        val url = level.buildFeatureJsonUrl(featureId, path)
        // The job is serialised through its toString() and reparsed with Gson as the request body;
        // the cast throws if that text is not a JSON object.
        val data = com.google.gson.JsonParser().parse(job.toString()) as JsonObject

        // The request is built from the application context and the signed-in user, then started
        // and enqueued, so the result arrives later through CreateJobCallback rather than from
        // this method.
        ApiClient.create(context.applicationContext, level, speaker)
                .post(url)
                .body(data)
                .build()
                .start()
                .enqueue(CreateJobCallback(level, callback))
    }

    /**
     * Gets job details by ID.
     */
    fun getJob(jobId: String, callback: ResultCallback<Any?>) {
        val speaker = getHelper().currentUser

        if (speaker == null) {
            callback.error(null)
            return
        }

        // Unlike create and notes, this uses buildBaseUrl with a literal jobs segment and a
        // service_provider=true query, so for jobId "7" the relative part is
        // "jobs/7.json?service_provider=true".
        val url = level.buildBaseUrl(featureId, "jobs/$jobId.json?service_provider=true")

        ApiClient.create(context.applicationContext, level, speaker)
                .get(url)
                .build()
                .start()
                .enqueue(GetJobCallback(level, callback))
    }

    /**
     * Adds a note to a job.
     */
    fun addNote(job: Job, notes: String, callback: ResultCallback<Any?>) {
        val speaker = getHelper().currentUser

        if (speaker == null) {
            callback.error(null)
            return
        }

        // For a job with id "7" the relative part is "jobs/7/notes"; the text goes as the notes
        // request parameter rather than in a JSON body.
        val url = level.buildFeatureJsonUrl(featureId, "$path/${job.id}/notes")

        ApiClient.create(context.applicationContext, level, speaker)
                .post(url)
                .param("notes", notes)
                .build()
                .start()
                .enqueue(AddNoteCallback(level, callback))
    }

    /**
     * Gets store by code.
     */
    fun getStore(code: String, callback: ResultCallback<Any?>) {
        val speaker = getHelper().currentUser

        if (speaker == null) {
            callback.error(null)
            return
        }

        // Passes null instead of featureId, unlike every other request here, so the store is
        // looked up by code alone.
        val url = level.buildBaseUrl(null, "workforce_stores/$code.json")

        ApiClient.create(context.applicationContext, level, speaker)
                .get(url)
                .build()
                .start()
                .enqueue(GetStoreCallback(level, callback))
    }

    /**
     * Validates store for a job.
     */
    fun validateStore(storeId: String, callback: ResultCallback<Any?>) {
        val speaker = getHelper().currentUser

        if (speaker == null) {
            callback.error(null)
            return
        }

        // The store id is sent as the store_id parameter of a POST to the fixed
        // validate_store.json path.
        val url = level.buildBaseUrl(featureId, "jobs/validate_store.json")

        ApiClient.create(context.applicationContext, level, speaker)
                .post(url)
                .param("store_id", storeId)
                .build()
                .start()
                .enqueue(ValidateStoreCallback(level, callback))
    }

    /**
     * Callback implementation for create job operation.
     */
    inner class CreateJobCallback(gqlLevel: Level, private val callback: ResultCallback<Any?>) : ApiCallback(gqlLevel) {
        override fun onSuccess(result: String) {
            // The response body is wrapped in a new Job; the Job the caller passed to createJob is
            // left unchanged.
            callback.success(Job(JsonParser.instance.parseObject(result)))
        }

        override fun onError(code: Int, message: String) {
            // Code and message are dropped, so the caller cannot tell an HTTP failure from a
            // missing user, since both give error(null).
            callback.error(null)
        }
    }

    /**
     * Callback implementation for get job operation.
     */
    inner class GetJobCallback(gqlLevel: Level, private val callback: ResultCallback<Any?>) : ApiCallback(gqlLevel) {
        override fun onSuccess(result: String) {
            callback.success(Job(JsonParser.instance.parseObject(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.error(null)
        }
    }

    /**
     * Callback implementation for add note operation.
     */
    inner class AddNoteCallback(gqlLevel: Level, private val callback: ResultCallback<Any?>) : ApiCallback(gqlLevel) {
        override fun onSuccess(result: String) {
            // The reply is parsed as a whole Job rather than as a note object.
            callback.success(Job(JsonParser.instance.parseObject(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.error(null)
        }
    }

    /**
     * Callback implementation for get store operation.
     */
    inner class GetStoreCallback(gqlLevel: Level, private val callback: ResultCallback<Any?>) : ApiCallback(gqlLevel) {
        override fun onSuccess(result: String) {
            // A store reply is wrapped in Category3, unlike the job replies.
            callback.success(Category3(JsonParser.instance.parseObject(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.error(null)
        }
    }

    /**
     * Callback implementation for validate store operation.
     */
    inner class ValidateStoreCallback(gqlLevel: Level, private val callback: ResultCallback<Any?>) : ApiCallback(gqlLevel) {
        override fun onSuccess(result: String) {
            // The parsed JSON object is passed on as is, leaving its fields for the caller to
            // read.
            callback.success(JsonParser.instance.parseObject(result))
        }

        override fun onError(code: Int, message: String) {
            callback.error(null)
        }
    }
}
