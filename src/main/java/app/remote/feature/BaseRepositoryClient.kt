/*
 * Keeps items in a DownVoteStore and uploads each one to a URL that subclasses build in getUrlPath
 * from the item's label. Saving stores an item locally and then calls sendItem, and the response
 * handler marks the item sent in the store when its response succeeds. syncAll and
 * syncAllWithCallback resend whatever pending still lists. offlineMode, fixed at construction,
 * picks how an item goes out: as request parameters handled by ItemSyncHandler, or as a posted
 * JSON body handled by SendItemHandler. The callback classes adapt these results to ItemCallback,
 * ListCallback and ResultCallback users.
 */
package app.remote.feature

import android.content.Context
import app.cache.DownVoteStore
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.AccountApi
import app.feature2.EventsCallback
import app.feature2.ItemCallback
import app.feature2.ListCallback
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.PollableItem
import app.network.ApiCallback
import app.network.ApiClient
import app.util.ThreadUtils
import app.task.TaskRunner
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * The JvmName on each getter stops it from clashing on the JVM with the explicit getContext,
 * getLevel and getRepository methods below.
 */
abstract class BaseRepositoryClient(
    @get:JvmName("contextValue") protected val context: Context,
    @get:JvmName("levelValue") protected val level: Level,
    @get:JvmName("repositoryValue") protected val repository: DownVoteStore<*>,
    private val offlineMode: Boolean
) {
    @get:JvmName("helperValue")
    protected val helper: AccountApi = AccountApi(context, level)

    /**
     * Leaves offlineMode false, so sendItem sends items as request parameters.
     */
    constructor(
        context: Context,
        level: Level,
        repository: DownVoteStore<*>
    ) : this(context, level, repository, false)

    abstract fun getUrlPath(itemId: String): String


    /**
     * Stores the item with wasCache false, then sends it with a callback that ignores the outcome.
     * The response handler still marks the item sent on success.
     */
    open fun saveItem(item: PollableItem) {
        cacheItem(item)
        sendItem(item, EmptyItemCallback())
    }

    fun saveItem(item: PollableItem, callback: ItemCallback<String>) {
        repository.store(item, false)
        sendItem(item, callback)
    }

    /**
     * Entries for which JsonParser.getObjectAt returns null are skipped. Each other object becomes
     * a new item through repository.create and is stored with wasCache true, and nothing is sent.
     */
    fun saveAll(items: JSONArray){

        for(i in 0 until items.length()){
            val obj = JsonParser.getObjectAt(items, i);

            if(obj != null){
                val item = repository.create(-1, 0, obj.toString())

                repository.store(item, true);
            }

        }



    }

    fun cacheItem(item: PollableItem) {
        repository.store(item, false)
    }


    fun storeItem(item: PollableItem, wasCache: Boolean) {
        repository.store(item, wasCache)
    }

    fun deleteItem(item: PollableItem){
        repository.delete(item);
    }

    open fun findItem(itemId: String): PollableItem? {
        return repository.find(itemId)
    }

    fun getItems(): ArrayList<PollableItem>{
      return repository.all()
    }




    /**
     * getItems runs off the calling thread, and ListActionHandler casts the result back to
     * ArrayList before reporting it.
     */
    fun loadAsync(callback: EventsCallback<Any?>) {
        TaskRunner.Builder().background { getItems() }
            .then(ListActionHandler(callback))
            .build()
            .start()
    }

    protected fun getContext(): Context {
        return context;
    }

    protected fun getLevel(): Level {
        return level
    }

    protected fun getRepository(): DownVoteStore<*> {
        return repository;
    }

    protected fun getHelper(): AccountApi {
        return helper;
    }


    open fun sendItem(
        t: PollableItem,
        callback: ListCallback<Any?>
    ) {
        val user = helper.user

        // With offlineMode false the item goes out as parameters on the URL request; otherwise its
        // JSON is posted as the request body.
        if(!offlineMode) {

            val builder = ApiClient
                .create(context.applicationContext, level, user)
                .url(this.getUrlPath(t.getLabel()))


            try {
                // If t.toString() is not valid JSON, or getString throws for a key, the exception
                // is caught here. Keys added before that point stay, and the request is still sent
                // with device_id.
                val jsonObject = JSONObject(t.toString())

                // Iterate through all keys in the JSON object
                val iterator = jsonObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    builder.param(key, jsonObject.getString(key))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Inject the device identifier using the context
            builder.param("device_id", PermissionChecker.getDeviceId(context))
                .build().start().enqueue(ItemSyncHandler(callback, this, t, level))

        }else{
            val jsonElement = com.google.gson.JsonParser().parse(t.toString())

            // The item text must parse to a JSON object; any other JSON element makes this cast
            // throw.
            val jsonObject = jsonElement as JsonObject

            // Inject a new metadata property
            jsonObject.addProperty("device_id", PermissionChecker.getDeviceId(context))

            // Pass the enriched JsonObject as the request body
            ApiClient
                .create(context.applicationContext, level, user)
                .post(this.getUrlPath(t.getLabel()))
                .body(jsonObject)
                .build().start().enqueue(SendItemHandler(callback, this, t, level))
        }



    }

    /**
     * Uploads every item that is still waiting to be sent.
     */
    open fun syncAll() {
        // Each sendItem only queues a request, so the loop returns before any response arrives.
        // markSent runs later, in the handler of each successful response.
        for (data in repository.pending()) {
            sendItem(data, EmptyItemCallback())
        }
    }

    /**
     * Uploads every pending item and reports each one to the callback.
     */
    open fun syncAllWithCallback(callback: ResultCallback<Any?>) {
        for (data in repository.pending()) {
            sendItem(data, SyncItemCallback(callback, data))
        }
    }

    /**
     * CacheItemCallback stores the item with wasCache true only after a successful response, and
     * then passes the result on.
     */
    fun sendAndCache(item: PollableItem, callback: ItemCallback<String>) {
        sendItem(item,CacheItemCallback(callback, this, item))
    }

    class EmptyItemCallback : ItemCallback<String>() {
        override fun onError(code: Int, errors: List<String>?) { }

        override fun onSuccess(code: Int, data: String) { }
    }

    class CacheItemCallback(
        private val callback: ItemCallback<String>,
        private val client: BaseRepositoryClient,
        private val item: PollableItem
    ) : ItemCallback<String>() {

        override fun onSuccess(code: Int, data: String) {
            client.getRepository().store(item, true)

            callback.onSuccess(code, data)
        }

        override fun onError(code: Int, errors: List<String>?) {
            callback.onError(code, errors)
        }

    }
    class ListActionHandler(
        private val callback: EventsCallback<Any?>
    ) : TaskRunner.Callback {

        /**
         * The cast relies on getItems returning an ArrayList; null or any other type would throw
         * here.
         */
        override fun onResult(actionResult: Any?) {
            onResult(actionResult as ArrayList<*>)
        }


        fun onResult(actionResult: ArrayList<*>) {
            callback.onResult(true, actionResult)
        }

    }

    class ItemSyncHandler(private val callback: ListCallback<Any?>, private val client: BaseRepositoryClient, private val item: PollableItem, level: Level) : ApiCallback(level) {
        override fun onError(code: Int, message: String) {
            val messages : ArrayList<String> = ArrayList<String>()

            // Only a 400 body is read as a JSON array of messages. Other codes give the callback
            // an empty list, whereas SendItemHandler passes null.
            if(code == 400){
                this.parseArray(message, messages);
            }
            callback.onError(code, messages)
         }


        override fun onSuccess(result: String) {
            client.getRepository().markSent(item)

            // The code is fixed at 200, since onSuccess receives no status.
            callback.onSuccess(200, result);
        }

        // Collects the error messages of a 400 response body
        private fun parseArray(message: String, messages : ArrayList<String>) {
            val errors: JSONArray = JsonParser
                .parseArray(message)

            // Entries for which getStringAt returns null are skipped, so messages can end up
            // shorter than the array.
            for (i in 0 until errors.length()) {
                // Safely retrieve string value at index using parser abstraction
                JsonParser.getStringAt(errors, i)?.let { alertMessage ->
                    messages.add(alertMessage)
                }
            }
        }
    }


    class SendItemHandler(private val callback: ListCallback<Any?>, private val client: BaseRepositoryClient, private val item: PollableItem, level: Level) : ApiCallback(level) {
        override fun onError(code: Int, message: String) {
            callback.onError(code, null)
        }

        override fun onSuccess(result: String) {


            client.getRepository().markSent(item)

            callback.onSuccess(200, result);
         }


    }

    /**
     * Reports the item itself on success, not the response body, so a caller of
     * syncAllWithCallback can tell which pending item went out. Errors become null.
     */
    class SyncItemCallback(private val callback: ResultCallback<Any?>, private val item: PollableItem) : ItemCallback<String>() {

        override fun onError(code: Int, errors: List<String>?) {
            callback.onError(null)
        }

        override fun onSuccess(code: Int, data: String) {
            callback.onSuccess(item)

        }

    }
}
