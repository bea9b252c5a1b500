package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.HttpApiClient
import app.repository.EventQuestionsDataSource

/**
 * The questions asked about one event of an event-calendar feature: loadAsync reads the kept
 * list, requestEmpty fetches and keeps it, createQuestion asks a new one.
 */
class EventQuestionsFeature(
    context: Context,
    featureId: String,
    private val eventId: String,
    level: Level
) : HttpApiClient(context, featureId, level, EventQuestionsDataSource(context, featureId, eventId, level)) {

    override val path: String get() = "event_calendars/$eventId/event_questions"

    /** The whole list comes in one request, so the paging arguments are not used. */
    override fun buildUrl(before: String, after: String): String {
        return level.buildFeatureJsonUrl(featureId, path)
    }

    /**
     * Posts [title] (sent trimmed) as the signed-in user's question. On success the list is
     * fetched and kept again, and the callback gets it; blank text or no user fails at once.
     */
    fun createQuestion(title: String, callback: ResultCallback<Any?>) {
        val user = helper.currentUser
        if (title.isBlank() || user == null) {
            callback.onFailure(null)
            return
        }
        ApiClient.create(context.applicationContext, level, user)
            .post(buildUrl("", ""))
            .param("title", title.trim())
            .param("device_id", PermissionChecker.getDeviceId(context))
            .build()
            .start()
            .enqueue(QuestionPostedCallback(callback, this, level))
    }

    private class QuestionPostedCallback(
        private val callback: ResultCallback<Any?>,
        private val feature: EventQuestionsFeature,
        level: Level
    ) : ApiCallback(level) {
        override fun onSuccess(result: String) {
            feature.requestEmpty(callback)
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }
}
