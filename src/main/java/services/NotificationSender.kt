package services

import android.content.Context
import app.defaults.Level
import app.feature2.ResultCallback
import app.feature2.UserService
import app.network.ApiCallback
import app.network.ApiClient
import java.io.File

/**
 * Sends a notification to the organisation's users (admin only): POST organisations/ORG/notifications
 * with the message, an optional image file and, when given, the feature, item or link it opens and
 * the time it is scheduled for. The callback hears true on success, or the server's error messages.
 */
class NotificationSender(private val context: Context, private val level: Level) {

    fun send(
        message: String,
        image: File?,
        featureSelectionId: String?,
        itemId: String?,
        link: String?,
        scheduledAt: String?,
        callback: ResultCallback<Boolean>
    ) {
        val user = UserService(context, level).currentUser()
        if (user == null) {
            callback.onFailure(null)
            return
        }
        val request = ApiClient.create(context.applicationContext, level, user)
            .post(level.buildJsonUrl("notifications"))
            .param("message", message)
        featureSelectionId?.let { request.param("feature_selection_id", it) }
        itemId?.let { request.param("item_id", it) }
        link?.let { request.param("link", it) }
        scheduledAt?.let { request.param("scheduled_at", it) }
        if (image != null) {
            request.file("image", image)
        }
        request.build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                callback.onSuccess(true)
            }

            override fun onError(code: Int, message: String) {
                callback.onFailure(UserService.errorsOf(message))
            }
        })
    }
}
