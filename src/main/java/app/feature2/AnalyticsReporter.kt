/*
 * Queues interaction records in a local repository and uploads them in batches to the level's
 * analytics endpoint. recordItem saves one record, and flushPending reads every stored record and
 * sends them in one POST through sendAnalytics along with device details. Once the server reports
 * success, exactly the records that were sent are deleted. Repository reads and writes, request
 * building and result delivery all run inside ThreadUtils.execute.
 */
package app.feature2

import android.content.Context
import android.os.Build
import app.repository.UserDataPointsRepository
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.Interaction
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.aida.plato.Plato
import org.json.JSONArray
import app.network.ApiCallback
import app.network.ApiClient
import app.util.ThreadUtils
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser as JsonHelper

class AnalyticsReporter(private val context: Context, private val level: Level) {
    private val repository: UserDataPointsRepository
    private val store: UserService

    init {
        repository = UserDataPointsRepository(context, level, "")
        store = UserService(context, this.level)
    }

    fun recordItem(item: Interaction) {
        ThreadUtils.execute {
            repository.save(item, false)
        }
    }

    /**
     * Removes the record from the local repository; the only caller is ItemsDrainCallback after a
     * successful upload, so a sent record is not uploaded again.
     */
    private fun sendItem(item: Interaction) {
        ThreadUtils.execute { repository.delete(item) }
    }

    fun sendAnalytics(dataPoints: JSONArray, callback: ResultCallback<String>) {
        ThreadUtils.execute {
            // An empty batch is reported as a failure with no network call, so a flush with
            // nothing stored ends here.
            if (dataPoints.length() == 0) {
                callback.onFailure(null)
                return@execute
            }

            val user = store.user


            val json = JsonBuilder()
                .putString("device_id", PermissionChecker.getDeviceId(context))
                .putString("device_model", deviceModel)
                .putString("os_version", Build.VERSION.RELEASE)
                .putString("android_app_version", Plato.getAppVersion(context))
                .putArray("data_points", dataPoints)
                .build()




            // The payload is turned into text and parsed again into a Gson JsonObject, the type
            // passed to body().
            val body = JsonParser().parse(json.toString()) as JsonObject
            ApiClient.create(context.applicationContext, level, user)
                .post(level.buildFeatureJsonUrl(null, "analytics"))
                .body(body).build().start().enqueue(AnalyticsCallback(callback, level))
        }
    }

    private val deviceModel: String
        get() {
            // Joins manufacturer and model with one space, so "M" and "X" give "M X"; any
            // exception yields an empty string instead.
            try {
                return Build.MANUFACTURER + " " + Build.MODEL
            } catch (i: Exception) {
                return ""
            }
        }

    private class AnalyticsCallback internal constructor(private val callback: ResultCallback<String>,
                                                         level: Level?
    ) : ApiCallback(level) {
        /**
         * Results are handed on through ThreadUtils.execute rather than directly on the thread
         * running this callback.
         */
        override fun onSuccess(result: String) {
            ThreadUtils.execute { callback.onSuccess(result) }
        }

        override fun onError(code: Int, message: String) {
            ThreadUtils.execute { callback.onFailure(null) }
        }
    }

    fun flushPending() {
        ThreadUtils.execute {
            // Only the records read here are deleted on success, so records saved while the upload
            // is in flight stay for the next flush.
            val items = repository.items
            val array = JsonArrayBuilder()
            for (o in items) {
                val item = o
                array.add(JsonHelper.parseObject(item.toString()))
            }
            sendAnalytics(array.build(), ItemsDrainCallback(items, this))
        }
    }

    private class ItemsDrainCallback internal constructor(
        private val items: MutableList<Interaction>,
        private val reporter:AnalyticsReporter
    ) : ResultCallback<String>() {

        override fun onSuccess(data: String) {
            ThreadUtils.execute {
                for (o in items) {
                    val item = o
                    reporter.sendItem(item)
                }
            }
        }

        /**
         * Nothing is deleted on failure, so the records remain stored and go out again with the
         * next flushPending.
         */
        override fun onFailure(list: List<*>?) {

        }
    }
}
