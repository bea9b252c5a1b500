package app.remote.feature

import android.content.Context
import android.net.ConnectivityManager
import app.cache.JobLogStore
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.AccountApi
import app.feature2.ResultCallback
import app.model.PollableItem
import app.network.ApiCallback
import app.network.ApiClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Records the user makes for one feature (job logs, gallery views, session notes) are kept in the
 * JobLogStore first and then sent, each to itemUrl(its item id). Records that could not be sent
 * stay marked and go out with the next syncAll.
 *
 * submitOnSave sends a record as soon as submit stores it; offlineMode sends the record's JSON as
 * the request body instead of one form parameter per key.
 */
abstract class BaseSubmitFeature(
    @get:JvmName("contextValue") protected val context: Context,
    @get:JvmName("featureIdValue") protected val featureId: String,
    @get:JvmName("levelValue") protected val level: Level,
    val repository: JobLogStore<*>,
    private val submitOnSave: Boolean,
    private val offlineMode: Boolean
) {

    protected val helper: AccountApi = AccountApi(context, level)

    protected val userService: AccountApi
        get() = helper

    /**
     * The address a record of this item goes to.
     */
    protected abstract fun itemUrl(itemId: String): String

    fun isOnline(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        val network = manager?.activeNetworkInfo ?: return false
        @Suppress("DEPRECATION")
        return network.isConnected
    }

    /**
     * Stores the record to be sent, and sends it when this feature sends on save.
     */
    fun submit(item: PollableItem, callback: ResultCallback<Any?>) {
        val databaseId = repository.insert(item, false)
        item.setSortKey(databaseId)
        if (submitOnSave) {
            submitItem(item, callback)
        }
    }

    /**
     * Sends one stored record and marks it sent when the server takes it.
     */
    open fun submitItem(item: PollableItem, callback: ResultCallback<Any?>) {
        if (!isOnline()) {
            return
        }
        val builder = ApiClient.create(context.applicationContext, level, helper.currentUser)
            .post(itemUrl(item.getLabel()))
        if (offlineMode) {
            val body = com.google.gson.JsonParser().parse(item.toString()).asJsonObject
            body.addProperty("device_id", PermissionChecker.getDeviceId(context))
            builder.body(body)
        } else {
            try {
                val json = JSONObject(item.toString())
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    builder.param(key, json.getString(key))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            builder.param("device_id", PermissionChecker.getDeviceId(context))
        }
        builder.build().start().enqueue(SubmitCallback(callback, repository, item, level))
    }

    /**
     * Sends every record not yet sent, each reported to the callback.
     */
    open fun syncAllWithCallback(callback: ResultCallback<Any?>) {
        for (item in repository.pending()) {
            submitItem(item, callback)
        }
    }

    fun syncAll() {
        syncAllWithCallback(object : ResultCallback<Any?>() {})
    }

    fun storeItem(item: PollableItem, synced: Boolean) {
        repository.insert(item, synced)
    }

    fun replaceItem(item: PollableItem, databaseId: Long, synced: Boolean) {
        repository.replace(item, databaseId, synced)
    }

    fun deleteItem(item: PollableItem) {
        repository.delete(item)
    }

    /**
     * Forgets every stored record of this user and feature.
     */
    fun clearCache() {
        repository.deleteForUser()
    }

    /**
     * The stored records of one item, as the store's list.
     */
    fun findItem(itemId: String): Any? = repository.find(itemId)

    fun fetchEvent(itemId: String): Any? = findItem(itemId)

    private class SubmitCallback(
        private val callback: ResultCallback<Any?>,
        private val repository: JobLogStore<*>,
        private val item: PollableItem,
        level: Level
    ) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            // The stored record takes the id that the server gave it, so that it can be edited at once.
            val id = runCatching { JSONObject(result).optString("id") }.getOrDefault("")
            if (id.isNotEmpty()) {
                val label = item.getLabel()
                repository.update(object : PollableItem(JSONObject(item.toString()).put("id", id).toString()) {
                    override fun getLabel() = label
                }, item.sortKey)
            }
            repository.markSynced(item)
            callback.onSuccess(result)
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }
}
