/*
 * Fetches one feature's data over the network and keeps a stored copy in a LevelFeatureRepository.
 * Subclasses supply path, and buildUrl passes it to Level together with the feature id, the before
 * and after values and the session id. requestEmpty saves the response: RepositoryHandler hands
 * the body to parseJson in a background task, parseJson writes it inside a repository transaction,
 * and the saved result then reaches the callback. request only deserializes the body with the
 * repository and does not store it. loadAsync reads the stored copy in a background task.
 */
package app.remote.feature

import android.content.Context
import app.cache.FeatureRepository
import app.cache.LevelFeatureRepository
import app.defaults.AppConfig
import app.defaults.Level
import app.feature2.AccountApi
import app.feature2.EventsCallback
import app.feature2.ResultCallback
import app.model.User2
import app.network.ApiCallback
import app.network.ApiClient
import app.task.TaskRunner

abstract class BaseApiClient(
    private val context: Context,
    private var featureId: String,
    private val level: Level,
    repository: FeatureRepository<*>
) {

    private var repository: LevelFeatureRepository = repository

    private val helper = AccountApi(context, level)

    protected abstract val path: String

    protected open fun buildUrl(before: String, after: String): String =
        level.buildPublishedUrl(
            featureId,
            path,
            before,
            after,
            deviceId
        )

    /**
     * Read anew on every access, so a changed AppConfig.sessionId shows up in the next URL built.
     */
    protected val deviceId: String
        get() = AppConfig.sessionId.toString()


    fun getRepositoryData(): Any? {
        return repository.load()
    }


    /**
     * The load runs off the calling thread, and ActionHandler then reports the result with the
     * flag true, even when the load returns null.
     */
    fun loadAsync(callback: EventsCallback<Any?>) {
        TaskRunner.Builder().background { getRepositoryData() }
            .then(ActionHandler(callback))
            .build()
            .start()
    }


    /**
     * Unlike request, the response goes through RepositoryHandler, so the body is saved before the
     * callback sees it.
     */
    fun requestEmpty(
        callback: ResultCallback<Any?>
    ) {
        val user: User2? = helper.user
        val url = this.buildUrl("", "")

        ApiClient
            .create(context.applicationContext, level, user)
            .url(url)
            .build()
            .start()
            .enqueue(
                RepositoryHandler(callback, this, level)
            )
    }

    fun request(
        before: String,
        after: String,
        callback: ResultCallback<Any?>
    ) {
        val user: User2? = helper.user
        val url = this.buildUrl(before, after)

        ApiClient
            .create(context.applicationContext, level, user)
            .url(url)
            .build()
            .start()
            .enqueue(
               FetchHandler(callback, this, level)
            )
    }

    protected fun getRepository(): LevelFeatureRepository = repository

    protected fun parseJson(jsonString: String): Any? {
        try {
            // endTransaction runs in finally, so the transaction is closed even when save throws.
            // In that case setTransactionSuccessful is skipped and the exception reaches the
            // caller.
            repository.beginTransaction()

            val result = repository.save(jsonString)

            repository.setTransactionSuccessful()
            return result
        } finally {
            repository.endTransaction()
        }
    }

    class ActionHandler(
        private val callback: EventsCallback<Any?>
    ) : TaskRunner.Callback {

        override fun onResult(result: Any?) {
            callback.onResult(true, result)
        }
    }


    class RepositoryActionHandler(
        private val callback: ResultCallback<Any?>
    ) : TaskRunner.Callback {

        override fun onResult(result: Any?) {
            callback.onSuccess(result)
        }
    }

    class RepositoryHandler(
        private val callback: ResultCallback<Any?>,
        private val client: BaseApiClient,
        level: Level
    ) : ApiCallback(level) {

        /**
         * The status code and message are dropped, and the callback only gets null.
         */
        override fun onError(code: Int, message: String) {
            callback.onError(null);
        }


        override fun onSuccess(result: String) {
            TaskRunner.Builder().background { client.parseJson(result) }
                .then(RepositoryActionHandler(callback))
                .build()
                .start()
        }
    }

    class FetchHandler(
        private val callback: ResultCallback<Any?>,
        private val client: BaseApiClient,
        level: Level
    ) : ApiCallback(level) {

        override fun onError(code: Int, message: String) {

            callback.onError(null);


        }

        /**
         * Deserializes on the thread this callback runs on and leaves the repository untouched.
         */
        override fun onSuccess(result: String) {


            callback.onSuccess(client.getRepository().deserialize(result))

        }

    }
}
