package app.home_screen

import app.feature2.UserService
import app.model.Notification
import app.network.ApiCallback
import app.network.ApiClient
import com.google.gson.JsonObject
import notifications.NotificationsListFragment

/**
 * The user's notifications, opened from the home screen in NotificationsModalActivity. Unread ones show in bold;
 * opening one marks it read on the server (is_read), and then in the list.
 */
class NotificationsFragment : NotificationsListFragment() {
    override val showsReadState = true

    override fun onNotificationOpened(notification: Notification) {
        if (notification.isRead) return
        val context = requireActivity().applicationContext
        val url = level.buildFeatureJsonUrl(requireArguments().getString("feature_id", ""), "my_notifications/" + notification.id)
        val body = JsonObject().apply { addProperty("is_read", true) }
        ApiClient.create(context, level, UserService(context, level).currentUser()).put(url).body(body).build().start()
            .enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    notification.isRead = true
                    redraw()
                }
            })
    }
}
