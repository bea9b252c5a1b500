package app.feature2

import android.content.Context
import app.cache.DownVoteStore
import app.defaults.Level
import app.model.Identifiable
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.BaseRepositoryClient

/**
 * Up-votes of one kind of item. Subclasses supply only the two URLs. Both requests are POSTs
 * carrying the current user's id as "user"; the caller keeps the local vote records.
 */
abstract class VotableFeature(context: Context, level: Level, upVoteRepository: DownVoteStore<*>) :
    BaseRepositoryClient(context, level, upVoteRepository) {

    protected abstract fun buildUpVotePath(itemId: String): String

    protected abstract fun buildUnUpVotePath(itemId: String): String

    /**
     * With no current user the callback gets onFailure(null) and no request is sent.
     */
    fun addUpVote(likable: Identifiable, callback: ResultCallback<Any?>) {
        send(buildUpVotePath(likable.getIdentity()), callback)
    }

    fun removeUpVote(likable: Identifiable, callback: ResultCallback<Any?>) {
        send(buildUnUpVotePath(likable.getIdentity()), callback)
    }

    private fun send(url: String, callback: ResultCallback<Any?>) {
        val user = helper.currentUser
        if (user == null) {
            callback.onFailure(null)
            return
        }
        ApiClient.create(context.applicationContext, level, user)
            .post(url)
            .param("user", user.id)
            .build().start()
            .enqueue(VoteCallback(callback, level))
    }

    /**
     * Passes the raw response body on success and drops the HTTP code and message on failure.
     */
    private class VoteCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onSuccess(result: String) {
            callback.onSuccess(result)
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }
}
