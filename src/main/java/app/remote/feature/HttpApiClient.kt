/*
 * Lists, fetches and stores one feature's data over HTTP as a ProgressEvent. fetch builds the list
 * URL from path, the feature id, before, after and the session id, and adds the search, plain and
 * array parameters. FetchHandler then deserializes the response with the repository without saving
 * it. requestEmpty instead saves the body: RepositoryHandler runs parseJson in a background task,
 * inside a repository transaction, before reporting. fetchById reads one published item and hands
 * back the raw body, while loadAsync and repositoryData read the stored copy.
 */
package app.remote.feature

import android.content.Context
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

/**
 * featureId and repository are both mutable, and buildUrl reads the id through getFeatureId, so a
 * change or an override applies to the next request built.
 */
abstract class HttpApiClient(
    @get:JvmName("contextValue") protected val context: Context,
    @get:JvmName("featureIdValue") @set:JvmName("featureIdValue") protected var featureId: String?,
    @get:JvmName("levelValue") protected val level: Level,
    @get:JvmName("repositoryValue") @set:JvmName("repositoryValue") protected var repository: LevelFeatureRepository
) : ProgressEvent {

    @get:JvmName("helperValue")
    protected val helper: AccountApi = AccountApi(context, level)

    protected abstract val path: String

    /**
     * Parameters are added in a fixed order: search first, then params in map iteration order,
     * then each array entry.
     */
    override fun fetch(
        before: String,
        after: String,
        search: String?,
        params: Map<String, String>,
        arrayParams: Map<String, List<String>>,
        callback: ResultCallback<Any?>
    ) {

        val user = helper.user

        // Create the request builder for the list URL
        val downloader = ApiClient
            .create(context.applicationContext, level, user)
            .url(this.buildUrl(before, after))


        // A null search adds no parameter. Otherwise the value is passed on as it is; the request
        // encodes it, so "a b" becomes "a+b".
        if(search != null){
            downloader.param("search", search)
        }

        // 1. Inject single parameters
        for ((key, value) in params) {
            // Values in params are passed as given, as search is.
            downloader.param(key, value)
        }

        // 2. Inject array parameters using the "[]" suffix
        for ((key, valueList) in arrayParams) {
            // For example, arrayParams mapping tag to a and b adds tag[]=a and then tag[]=b; an
            // empty list adds nothing for that key.
            for (value in valueList) {
                downloader.param("$key[]", value)
            }
        }

        // Build and execute the request call
        downloader
            .build()
            .start()
            .enqueue(
                FetchHandler(callback, this, level)
            )
    }

    protected open fun buildUrl(before: String, after: String): String =
        level.buildPublishedUrl(
            getFeatureId(),
            path,
            before,
            after,
            deviceId
        )


    protected open fun getFeatureId(): String?{
        return featureId
    }

    /**
     * With path posts and id 42, the second argument is posts/42.json?is_published=true;
     * String.format does not escape id.
     */
    open fun buildItemUrl(id: String): String {
        return level.buildFeatureJsonUrl(
            getFeatureId(),
            String.format("%s/%s.json?is_published=true", path, id)
        )
    }
    protected open val deviceId: String
        get() = AppConfig.sessionId.toString()


    /**
     * SimpleFetchHandler passes the body on as a string, neither deserialized nor stored.
     */
    open fun fetchById(id: String, callback: ResultCallback<Any?>) {
        val user: User2? = helper.user
        val url = this.buildItemUrl(id)

        ApiClient
            .create(context.applicationContext, level, user)
            .url(url)
             .build()
            .start()
            .enqueue(
                SimpleFetchHandler(callback, level)
            )
    }

    fun getRepositoryData(): Any? {
        return repository.load()
    }

    /** The stored data, under the name the screens read it by. */
    @get:JvmName("repositoryDataValue")
    val repositoryData: Any?
        get() = getRepositoryData()


    /**
     * The repository load runs off the calling thread, and ActionHandler reports it with the flag
     * true.
     */
    open fun loadAsync(callback: EventsCallback<Any?>) {
        TaskRunner.Builder().background { getRepositoryData() }
            .then(ActionHandler(callback))
            .build()
            .start()
    }


    protected fun getHelper(): AccountApi {
        return helper;
    }

    protected fun getContext(): Context {
        return context
    }

    /**
     * Builds the same URL as fetch with empty before and after and no parameters, but the response
     * is saved through parseJson before the callback gets it.
     */
    fun requestEmpty(
        callback: ResultCallback<Any?>
    ) {
        val user: User2? = helper.user
        val url: String = buildUrl("", "")

        ApiClient
            .create(context.applicationContext, level, user)
            .url(url)
            .build()
            .start()
            .enqueue(RepositoryHandler(callback, this, level))
    }


    protected fun getRepository(): LevelFeatureRepository = repository

    protected fun getLevel(): Level {
        return level
    }


    /**
     * endTransaction runs in finally, so when save throws, the transaction is closed without being
     * marked successful and the exception goes on to the caller.
     */
    fun parseJson(jsonString: String): Any? {
        try {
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

    class SimpleFetchHandler(
        private val callback: ResultCallback<Any?>,
        level: Level
    ) : ApiCallback(level) {

        /**
         * The status code and message are dropped, and the callback only gets null.
         */
        override fun onError(code: Int, message: String) {

            callback.onError(null);


        }

        override fun onSuccess(result: String) {


            callback.onSuccess(result);

        }

    }
    class RepositoryHandler(
        private val callback: ResultCallback<Any?>,
        private val client: HttpApiClient,
        level: Level
    ) : ApiCallback(level) {

        override fun onError(code: Int, message: String) {
            callback.onError(null);
        }


        /**
         * Saving runs in a background task, and RepositoryActionHandler then passes the value that
         * save returned to onSuccess.
         */
        override fun onSuccess(result: String) {
            TaskRunner.Builder().background { client.parseJson(result) }
                .then(RepositoryActionHandler(callback))
                .build()
                .start()
        }
    }

    class FetchHandler(
        private val callback: ResultCallback<Any?>,
        private val client: HttpApiClient,
        level: Level
    ) : ApiCallback(level) {

        override fun onError(code: Int, message: String) {

           callback.onError(null);


        }

        override fun onSuccess(result: String) {


            // Deserialized on the thread this callback runs on, without writing to the repository.
            callback.onSuccess(client.getRepository().deserialize(result));

        }

    }
}
