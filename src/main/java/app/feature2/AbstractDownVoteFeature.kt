/*
 * Sends down-vote and undo requests for the signed-in user to endpoints that a subclass supplies,
 * and reports the outcome to a ResultCallback. downVote and unDownVote follow the same path: read
 * helper.currentUser and fail early without a request when it is null, resolve the URL from the
 * item's identity, then enqueue a POST carrying the user id as "user". The nested callbacks pass
 * the raw response body on success and turn every error into onFailure(null), so callers never see
 * the error code or message.
 */
package app.feature2

import android.content.Context
import app.cache.DownVoteStore
import app.defaults.Level
import app.model.Identifiable
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.BaseRepositoryClient

abstract class AbstractDownVoteFeature(context: Context, level: Level, downVoteRepository: DownVoteStore<*>) :
    BaseRepositoryClient(context, level, downVoteRepository) {

    fun downVote(likable: Identifiable, callback: ResultCallback<Any?>) {
        val user = helper.currentUser

        if (user == null) {
            callback.onFailure(null)
            return
        }

        val url = getDownVoteUrl(likable.getIdentity())

        val appContext = context.applicationContext
        val call = ApiClient.create(appContext, level, user)
            .post(url)
            .param("user", user.id)
            .build().start()
        call.enqueue(DownVoteCallback(callback, level))
    }

    /**
     * Maps an item identity to the down-vote endpoint; unDownVote uses getUnDownVoteUrl the same
     * way.
     */
    protected abstract fun getDownVoteUrl(itemId: String): String

    fun unDownVote(likable: Identifiable, callback: ResultCallback<Any?>) {
        val user = helper.currentUser

        if (user == null) {
            callback.onFailure(null)
            return
        }

        val url = getUnDownVoteUrl(likable.getIdentity())

        val appContext = context.applicationContext
        val call = ApiClient.create(appContext, level, user)
            .post(url)
            .param("user", user.id)
            .build().start()
        call.enqueue(UnDownVoteCallback(callback, level))
    }

    protected abstract fun getUnDownVoteUrl(itemId: String): String

    internal class DownVoteCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onSuccess(body: String) {
            callback.onSuccess(body)
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }

    internal class UnDownVoteCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onSuccess(body: String) {
            callback.onSuccess(body)
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }
}
