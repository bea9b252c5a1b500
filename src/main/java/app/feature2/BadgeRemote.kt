/*
 * Sends badge requests to the server for the current user: one assigns a badge to another user,
 * the other fetches the badge list. Each method reads the user from a UserService, builds a JSON
 * URL from the level, creates an ApiClient for that user and enqueues the request with a nested
 * callback. The callbacks parse the response body and pass a User2 or BadgeList to the caller's
 * ResultCallback; on any error they pass null, dropping the HTTP code and message.
 */
package app.feature2

import android.content.Context
import app.network.ApiCallback
import app.network.ApiClient
import app.defaults.Level
import app.json.JsonParser
import app.model.Badge
import app.model.BadgeList
import app.model.User2

class BadgeRemote(private val context: Context, private val level: Level) {

    private val session = UserService(context, level)

    fun assignBadge(toUser: User2, badge: Badge, reason: String, callback: ResultCallback<Any?>) {
        val user = session.getCurrentUser();

        // The target user's id goes in the path, e.g. id 42 gives users/42/assign_badge.
        val url = level.buildJsonUrl("users/${toUser.id}/assign_badge")
        val client = ApiClient.create(context.applicationContext, level, user)
        // The badge id and reason go as request parameters, not in the path.
        val request = client.post(url).param("badge_id", badge.id).param("reason", reason)
        request.build().start().enqueue(AssignBadgeCallback(callback, level))
    }

    fun getBadges(callback: ResultCallback<Any?>) {
        val user = session.getCurrentUser();

        val url = level.buildJsonUrl("badges/list")
        val client = ApiClient.create(context.applicationContext, level, user)
        val request = client.get(url)
        request.build().start().enqueue(BadgeListCallback(callback, level))
    }

    class AssignBadgeCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onSuccess(result: String) {
            // The reply is read as one JSON object and wrapped as a User2, not as a Badge.
            callback.onSuccess(User2(JsonParser.parseObject(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.onError(null)
        }
    }

    class BadgeListCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onSuccess(result: String) {
            // The badge list reply is parsed as a JSON array.
            callback.onSuccess(BadgeList(JsonParser.parseArray(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.onError(null)
        }
    }

}
