/*
 * Fetches a published room and a streaming token for a room within one feature. Both methods get
 * the current user from a UserService, report a null error and stop when there is none, then build
 * a URL under the feature id, create an ApiClient and enqueue the request. The nested callbacks
 * parse the body as one JSON object and hand a Room2 or AgoraToken to the caller's ResultCallback.
 * On failure they pass null and drop the HTTP code and message.
 */
package app.feature2

import android.content.Context
import app.network.ApiCallback
import app.network.ApiClient
import app.defaults.Level
import app.json.JsonParser
import app.model.Room2
import app.agora.AgoraToken

class RoomRemote(
    private val context: Context,
    private val featureId: String,
    private val level: Level
) {

    private val session = UserService(context, level)

    fun getPublishedRoom(roomId: String, callback: ResultCallback<Any?>) {
        val user = session.getCurrentUser();
        // With no signed-in user nothing is sent and the caller gets a null error.
        if( user == null ) {
            callback.onError(null)
            return
        }

        // Room r1 gives rooms/r1 under the feature id.
        val url = level.buildFeatureJsonUrl(featureId, "rooms/$roomId")

        // The client is built from the given context itself, while getStreamToken uses the
        // application context.
        val client = ApiClient.create(context, level, user)
        // The request adds is_published=true as a parameter.
        val request = client.url(url).param("is_published", "true")
        request.build().start().enqueue(PublishedRoomCallback(callback, level))
    }

    fun getStreamToken(roomId: String, callback: ResultCallback<Any?>) {
        val user = session.getCurrentUser();
        if( user == null ) {
            callback.onError(null)
            return
        }

        // Room r1 gives rooms/r1/token_for_stream under the feature id.
        val url = level.buildFeatureJsonUrl(featureId, "rooms/$roomId/token_for_stream")

        val client = ApiClient.create(context.applicationContext, level, user)
        val request = client.get(url)
        // A GET with no parameters; RoomTokenCallback turns the reply into an AgoraToken.
        request.build().start().enqueue(RoomTokenCallback(callback, level))
    }

    class RoomTokenCallback(
        private val callback: ResultCallback<Any?>,
        level: Level
    ) : ApiCallback(level) {
        override fun onError(code: Int, message: String) {
            callback.onError(null)
        }

        /**
         * The body is parsed as one JSON object and wrapped in an AgoraToken.
         */
        override fun onSuccess(result: String) {
            val parsed = JsonParser.parseObject(result)
            val token = AgoraToken(parsed)
            callback.onSuccess(token)
        }
    }

    class PublishedRoomCallback(
        private val callback: ResultCallback<Any?>,
        level: Level
    ) : ApiCallback(level) {
        override fun onError(code: Int, message: String) {
            callback.onError(null)
        }

        override fun onSuccess(result: String) {
            val parsed = JsonParser.parseObject(result)
            // The whole reply object is wrapped as a Room2 and passed on as is.
            val room = Room2(parsed)
            callback.onSuccess(room)
        }
    }

}
