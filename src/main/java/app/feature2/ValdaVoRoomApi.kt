/*
 * Sends the speed networking actions for one meeting: leaving the room, requesting a match and
 * rating a match. The class stands alone, holds its own context, level, feature id and room, and
 * uses UserService only to find the current user. Each action builds a feature JSON URL from the
 * room id, enqueues one request and reports through a ListCallback with a status code and no data.
 */
package app.feature2

import android.content.Context
import app.network.ApiClient
import app.network.ApiCallback
import app.defaults.Level
import app.model.Meeting2
import app.model.NetworkingSession

class ValdaVoRoomApi(private val context: Context, private val level: Level,
                             private val featureId: String, private val valdaVoRoom: Meeting2) {
    /**
     * Its currentUser result gates every request this class sends.
     */
    private val networkingHelper: UserService = UserService(context, level)
    fun leaveRoom(listCallback: ListCallback<Any?>) {
        val user = networkingHelper.currentUser()
        // With no signed-in user the caller gets a fixed 500 instead of a server status, and no
        // request is made. The other two actions do the same.
        if (user == null) {
            listCallback.onFailure(500, null)
            return
        }
        // For room id 7, this gives "speed_networking_rooms/7/leave".
        val url = level.buildFeatureJsonUrl(featureId, String.format("speed_networking_rooms/%s/leave", valdaVoRoom.id))
        ApiClient.create(context.applicationContext, level, user)
                .url(url)
                .build()
                .start()
                .enqueue(LeaveRoomCallback(listCallback, level))
    }

    fun requestMatch(listCallback: ListCallback<Any?>) {
        val user = networkingHelper.currentUser()
        if (user == null) {
            listCallback.onFailure(500, null)
            return
        }
        val url = level.buildFeatureJsonUrl(featureId, String.format("speed_networking_rooms/%s/request_match", valdaVoRoom.id))
        ApiClient.create(context.applicationContext, level, user)
                .url(url)
                .build()
                .start()
                .enqueue(RequestMatchCallback(listCallback, level))
    }

    fun rateMatch(valdaVoRoomMatch: NetworkingSession, matchRating: Float, callQuality: Float, listCallback: ListCallback<Any?>) {
        val user = networkingHelper.currentUser()
        if (user == null) {
            listCallback.onFailure(500, null)
            return
        }
        // Nests the match under the room: for room 7 and match 3, the path is
        // speed_networking_rooms/7/speed_networking_room_matches/3/speed_networking_room_match_ratings.
        val url = level.buildFeatureJsonUrl(featureId, String.format("speed_networking_rooms/%s/speed_networking_room_matches/%s/speed_networking_room_match_ratings",
                valdaVoRoom.id, valdaVoRoomMatch.id))
        // Both ratings are sent as Float.toString text, so 4.5f goes out as "4.5".
        ApiClient.create(context.applicationContext, level, user)
                .url(url)
                .param("match_rating", java.lang.Float.toString(matchRating))
                .param("call_quality", java.lang.Float.toString(callQuality))
                .build()
                .start()
                .enqueue(RateMatchCallback(listCallback, level))
    }

    /**
     * All three callbacks forward the server's statusCode on error and report a fixed 200 on
     * success, ignoring the response body.
     */
    private class RateMatchCallback(private val rateMatchCallback: ListCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(statusCode: Int, message: String) {
            rateMatchCallback.onFailure(statusCode, null)
        }

        override fun onSuccess(result: String) {
            rateMatchCallback.onSuccess(200, null)
        }
    }

    private class RequestMatchCallback(private val requestMatchCallback: ListCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(statusCode: Int, message: String) {
            requestMatchCallback.onFailure(statusCode, null)
        }

        override fun onSuccess(result: String) {
            requestMatchCallback.onSuccess(200, null)
        }
    }

    private class LeaveRoomCallback(private val leaveRoomCallback: ListCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(statusCode: Int, message: String) {
            leaveRoomCallback.onFailure(statusCode, null)
        }

        override fun onSuccess(result: String) {
            leaveRoomCallback.onSuccess(200, null)
        }
    }

}
