/*
 * Keeps a user's assessment answers in a local store and sends them to the server once they are
 * complete. It also pulls down results that are already on the server. The base client's local
 * store holds the answers. saveAnswers and findAssessmentAnswers read and write that store.
 * submitAnswers posts complete sets to the server, and AssessmentSubmitCallback then removes the
 * sent set from the store. fetchResults fills the same store from the server.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonBuilder
import app.model.Assessment2
import app.model.AssessmentAnswers
import app.model.PollableItem
import app.model.label
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.BaseFeatureClient
import app.cache.DownVoteStore
import app.repository.AssessmentResultFeature
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.net.HttpURLConnection
import org.json.JSONObject

class AssessmentResultRepository(context: Context, featureId: String, level: Level) : BaseFeatureClient(context, featureId, level, repository = AssessmentResultFeature(context, level, PermissionChecker.getUserId(context, level), featureId)) {

    override fun getUrlPath(itemId: String): String {
        // For example, itemId "7" gives the feature-scoped path
        // "/assessments/7/assessment_results".
        return level.buildFeatureJsonUrl(featureId, String.format("/assessments/%s/assessment_results", itemId))
    }

    override fun sendItem(item: PollableItem, callback: ListCallback<Any?>) {
        // The item must be an Assessment2, or the cast throws.
        submitAnswers(item as Assessment2, callback)
    }

    fun findAssessmentAnswers(itemId: String): Assessment2 {
        var item = super.findItem(itemId) as Assessment2?
        if (item == null) {
            // When nothing is stored, this returns a fresh placeholder instead of null. For id
            // "42" the placeholder is {"assessment_id":"42","assessment_answers":{}}.
            item = Assessment2(JsonBuilder().put("assessment_id", itemId).putJson("assessment_answers", JSONObject()).build())
        }
        return item
    }

    /**
     * Keeps the answers given so far in the local store; they are sent once complete.
     */
    fun saveAnswers(assessmentAnswers: AssessmentAnswers) {
        cacheItem(assessmentAnswers)
    }

    /**
     * Loads the user's results for this feature into the local store, so the cards show what was
     * completed elsewhere. Each stored result is reported to the callback.
     */
    fun fetchResults(callback: ResultCallback<Assessment2>) {
        ApiClient.create(context.applicationContext, level, helper.currentUser())
            .url(level.buildFeatureJsonUrl(featureId, "assessment_results"))
            .build()
            .start()
            .enqueue(object : ApiCallback(level) {
                override fun onError(code: Int, message: String) {
                    // The error code and message are dropped, and the callback only receives null.
                    callback.onError(null)
                }

                override fun onSuccess(result: String) {
                    // The whole array is saved before the callback sees any element. A body that
                    // is not a JSON array makes the JSONArray constructor throw.
                    val results = org.json.JSONArray(result)
                    saveAll(results)
                    // The callback gets one onSuccess per element, so an empty array produces no
                    // callback at all.
                    for (i in 0 until results.length()) {
                        callback.onSuccess(Assessment2(results.getJSONObject(i)))
                    }
                }
            })
    }

    fun submitAnswers(assessmentAnswers: Assessment2, callback: ListCallback<Any?>) {
        val currentUser = helper.currentUser()
        // Only completed answer sets are sent to the server
        if (assessmentAnswers.isComplete) {
            val builder = ApiClient.create(context.applicationContext, level, currentUser)
            // The label serves as the assessment id in both the URL and the body.
            val downloader = builder.url(getUrlPath(assessmentAnswers.label))
            val body = JsonObject()
            body.add("assessment_id", JsonPrimitive(assessmentAnswers.label))
            val answeredJson = assessmentAnswers.answers
            // The org.json answers are re-parsed as text into a Gson tree so they can nest inside
            // the Gson request body.
            val answers = JsonParser().parse(answeredJson.toString()) as JsonObject
            body.add("assessment_answers", answers)
            body.add("start_time", JsonPrimitive(assessmentAnswers.startTime))
            body.add("end_time", JsonPrimitive(assessmentAnswers.endTime))
            body.add("assessment_answers", answers)
            body.add("device_id", JsonPrimitive(PermissionChecker.getDeviceId(context)))
            downloader.body(body)
            val assessmentResultCall = downloader.build().start()
            assessmentResultCall.enqueue(AssessmentSubmitCallback(callback, this, assessmentAnswers, level))
        }
    }

    /**
     * Deletes the local copy only after the server accepts the submission, so a failed send leaves
     * the answers stored.
     */
    private class AssessmentSubmitCallback(val callback: ListCallback<Any?>, val repository: AssessmentResultRepository, val assessment: Assessment2, level: Level) : ApiCallback(level) {

        override fun onError(code: Int, message: String) {
            // Only the HTTP code reaches the caller, and the message is discarded.
            callback.onFailure(code, null)
        }

        override fun onSuccess(result: String) {
            // Submitted answers no longer need to be kept locally
            getResultsCache(repository).delete(assessment)
            // The callback always receives the HTTP_OK constant, not the actual response code,
            // together with the raw body.
            callback.onSuccess(HttpURLConnection.HTTP_OK, result)
        }

    }

    companion object {
        /**
         * Returns the repository's own store, typed as DownVoteStore, so the submit callback can
         * delete the sent answers from it.
         */
        private fun getResultsCache(repository: AssessmentResultRepository): DownVoteStore<*>{
            return repository.repository
        }
    }

}
