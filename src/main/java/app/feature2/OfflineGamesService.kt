package app.feature2

import android.content.Context
import android.util.Log
import app.defaults.Level
import app.json.JsonParser
import app.model.ItemList3
import app.model.UserList
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.HttpApiClient
import app.repository.OfflineGamesFeature

/**
 * The medals of an offline game (offline_games/GAME/offline_game_medals/MEDAL/... under the
 * feature): the people who hold one, searching people to award it to, awarding it by user id or by
 * a scanned badge code, and revoking an award. Staff screens only; the signed-in user is sent.
 */
class OfflineGamesService(private val context: Context, private val featureId: String, private val level: Level) {

    private fun request(): ApiClient.Builder? {
        val user = UserService(context, level).currentUser ?: return null
        return ApiClient.create(context, level, user)
    }

    private fun url(gameId: String, medalId: String, suffix: String): String =
        level.buildFeatureJsonUrl(featureId, "offline_games/$gameId/offline_game_medals/$medalId$suffix")

    private fun send(builder: ApiClient.Builder?, onSuccess: (String) -> Unit, onError: (Int, List<String>?) -> Unit) {
        if (builder == null) {
            onError(401, null)
            return
        }
        builder.build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                try {
                    onSuccess(result)
                } catch (e: Exception) {
                    Log.e("OfflineGamesService", "Unreadable answer", e)
                    onError(0, null)
                }
            }

            override fun onError(code: Int, message: String) {
                onError(code, UserService.errorsOf(message))
            }
        })
    }

    private fun sendUsers(builder: ApiClient.Builder?, callback: ResultCallback<UserList>) =
        send(builder, { callback.onSuccess(UserList(JsonParser.parseArray(it))) }) { code, errors -> callback.onError(code, errors) }

    private fun sendText(builder: ApiClient.Builder?, callback: ListCallback<String>) =
        send(builder, { callback.onSuccess(200, it) }) { code, errors -> callback.onError(code, errors) }

    /** The people who were awarded the medal, one page at a time, optionally filtered by name. */
    fun getMedalUsers(gameId: String, medalId: String, page: Int, query: String?, callback: ResultCallback<UserList>) {
        sendUsers(request()?.get(url(gameId, medalId, "/users"))?.param("page", page.toString())?.param("query", query), callback)
    }

    /** People the medal can be awarded to whose name matches the query. */
    fun searchUsers(gameId: String, medalId: String, query: String?, page: String?, callback: ResultCallback<UserList>) {
        sendUsers(request()?.get(url(gameId, medalId, "/search_users"))?.param("query", query)
            ?.param("page", page?.takeIf { it.isNotEmpty() }), callback)
    }

    /** Awards the medal to one user, with points for medals that carry them. */
    fun awardMedal(gameId: String, medalId: String, userId: String, points: Int?, sendNotification: Boolean, callback: ListCallback<String>) {
        sendText(request()?.post(url(gameId, medalId, "/award"))?.param("user_id", userId)
            ?.param("points", points?.toString())?.param("send_notification", sendNotification.toString()), callback)
    }

    /** Awards the medal to the holder of a scanned badge code; answers with the awardees. */
    fun submit(gameId: String, medalId: String, comment: String?, code: String, callback: ResultCallback<UserList>) {
        sendUsers(request()?.post(url(gameId, medalId, "/award"))?.param("code", code)
            ?.param("comment", comment?.takeIf { it.isNotEmpty() }), callback)
    }

    /** The feature's offline games: the stored list and one game by id (offline_games under the feature). */
    private val games = object : HttpApiClient(context, featureId, level, OfflineGamesFeature(context, featureId, level)) {
        override val path: String
            get() = "offline_games"
    }

    /** The stored offline games of the feature. */
    fun getOfflineGames(callback: EventsCallback<ItemList3>) = games.loadAsync(callback)

    /** One offline game as the server sends it (JSON text). */
    fun getOfflineGame(gameId: String, callback: ResultCallback<String>) = games.fetchById(gameId, callback)

    /** Takes back one award of the medal. */
    fun send(gameId: String, medalId: String, awardId: String?, callback: ListCallback<String>) {
        if (awardId == null) {
            callback.onError(400, null)
            return
        }
        sendText(request()?.delete(url(gameId, medalId, "/awards/$awardId")), callback)
    }
}
