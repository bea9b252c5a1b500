/*
 * Posts a question to one session's questions endpoint and turns the server's reply into a
 * Question for the caller. The session id fixes the path, and postQuestion checks its input before
 * it builds the request and hands the reply to SessionQuestionCallback.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.Question
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.HttpApiClient
import app.repository.SessionQuestionDataSource
import app.json.JsonParser

class SessionQuestionFeature(
    context: Context,
    featureId: String,
    private val sessionId: String,
    level: Level
) : HttpApiClient(
    context,
    featureId,
    level,
    SessionQuestionDataSource(context, featureId, sessionId, level)
) {

    override val path: String get() = "sessions/$sessionId/questions"

    /**
     * before and after are ignored, so every call returns the same URL, for example
     * sessions/s1/questions for session s1.
     */
    override fun buildUrl(before: String, after: String): String {
        return level.buildFeatureJsonUrl(featureId, path)
    }

    fun postQuestion(title: String?, isAnonymous: Boolean, callback: ResultCallback<Any?>) {
        val currentUser = helper.currentUser
        // A null title, a title made only of spaces or control characters, or a missing user fails
        // at once through onFailure(null), and no request is sent.
        if (title == null || title.trim { it <= ' ' }.isEmpty() || currentUser == null) {
            callback.onFailure(null)
            return
        }
        val request = ApiClient.create(context.applicationContext, level, currentUser)
            .post(buildUrl("", ""))
        // The title is sent trimmed, only_my_q is always true, and is_anon carries true or false.
        val call = request.param("title", title.trim { it <= ' ' })
            .param("device_id", PermissionChecker.ContextHelperCompanion.getDeviceId(context))
            .param("only_my_q", "true")
            .param("is_anon", java.lang.Boolean.toString(isAnonymous))
            .build()
            .start()
        call.enqueue(SessionQuestionCallback(callback, level))
    }

    private class SessionQuestionCallback(private val callback: ResultCallback<Any?>, level: Level) :
        ApiCallback(level) {
        override fun onSuccess(result: String) {
            // The response body is parsed as a JSON object and wrapped in a Question.
            callback.onSuccess(Question(JsonParser.getInstance().parseObject(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }
}
