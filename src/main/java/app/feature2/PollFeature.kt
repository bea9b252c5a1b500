/*
 * Poll client over HttpApiClient on the "polls" path. listPolls adapts its arguments to the base
 * fetch, and createPoll builds a POST for the signed-in user, enqueues it and reports the outcome
 * through PollCreateCallback.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.json.JsonBuilder
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.HttpApiClient
import app.repository.PollRepository
import java.io.File

class PollFeature(context: Context, featureId: String, level: Level) :
    HttpApiClient(context, featureId, level, PollRepository(context, featureId, level)) {

    override val path: String
        get() = "polls"

    /**
     * One page of the feature's polls, narrowed by [filters] (e.g. session_id); eventId and pageId
     * are the page cursors, a non-empty feedId is sent as the search.
     */
    fun listPolls(
        eventId: String,
        pageId: String,
        feedId: String,
        filters: Map<String, Any?>,
        options: Map<String, List<String>>,
        resultCallback: ResultCallback<Any?>
    ) {
        // An empty feedId becomes null, and every filter value is stringified, so {session_id=5,
        // x=null} is sent as {"session_id":"5","x":"null"}.
        fetch(eventId, pageId, feedId.ifEmpty { null }, filters.mapValues { it.value.toString() }, options, resultCallback)
    }

    fun createPoll(question: String, options: List<String>, file: File?, sendNotification: Boolean, viewResults: String, callback: ResultCallback<Any?>) {
        val user = helper.currentUser


        // With no signed-in user the caller gets onFailure(null) and no request is built.
        if (user == null) {
            callback.onFailure(null)
            return
        }

        val appContext = context.applicationContext
        // With path "polls" the endpoint path is "polls/crublish".
        val url = level.buildFeatureJsonUrl(featureId, String.format("%s/crublish", path))
        val request = ApiClient.create(appContext, level, user)
                .post(url)
                .param("localised_question", JsonBuilder().put("default_ln", question).build().toString())
                .param("should_send_notification", sendNotification.toString())
                .param("view_results", viewResults)
                .param("access_level", "0")

        // The image is optional; without a file the request carries only the params.
        if (file != null) {
            request.file("question_image", file)
        }

        // Each option is sent as a repeated "poll_options[]" param whose value is
        // {"localised_option":{"default_ln":option}}; an empty list sends none.
        for (option in options) {
            val json = JsonBuilder().put("default_ln", option).build()
            request.param("poll_options[]", JsonBuilder().put("localised_option", json).build().toString())
        }

        val call = request.build().start()
        call.enqueue(PollCreateCallback(callback, level))
    }

    /**
     * Success reports true and drops the response body; every error becomes onFailure(null).
     */
    class PollCreateCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onSuccess(body: String) {
            callback.onSuccess(true)
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }
}
