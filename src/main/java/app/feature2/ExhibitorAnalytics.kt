/*
 * Fetches per-exhibitor statistics and links from the feature's JSON API for the signed-in user,
 * while load delegates to the inherited requestEmpty. Each getter checks for a current user,
 * builds a call to exhibitors/{id}/<endpoint> under the feature URL, and enqueues a nested
 * ApiCallback subclass that converts the response body before passing it on. Analytics hands back
 * the body string untouched, the booth link endpoint yields one string field, and subscribers, CTA
 * clicks and meetings yield a UserList. Every failure, including a missing user, reaches the
 * caller as onFailure(null).
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.json.JsonParser
import app.model.Exhibitor
import app.model.UserList
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.HttpApiClient
import app.repository.ExhibitorsFeature

class ExhibitorAnalytics(context: Context, level: Level, featureId: String)
    : HttpApiClient(context, featureId, level, ExhibitorsFeature(context, featureId, level)) {

    override val path: String get() {
        return "exhibitors"
    }

    /** Asks the server for the feature's exhibitors, stores them and hands them to the callback. */
    fun load(callback: ResultCallback<app.model.ItemCollection>) {
        requestEmpty(callback)
    }

    /**
     * The result is the raw response body as a String, with no parsing.
     */
    fun getAnalytics(exhibitor: Exhibitor, callback: ResultCallback<Any>) {
        // Without a signed-in user, nothing is sent and the callback gets onFailure(null) at once;
        // the elvis return then leaves the method.
        val currentUser = getHelper().getCurrentUser() ?: return callback.onFailure(null)

        // For exhibitor id 42 the path becomes exhibitors/42/analytics, which the level turns into
        // this feature's JSON URL.
        val call = ApiClient
                .create(context.applicationContext, level, currentUser)
                .url(level.buildFeatureJsonUrl(featureId, "exhibitors/${exhibitor.id}/analytics"))
                .build()
        call.enqueue(AnalyticsCallback(callback, level))
    }

    /**
     * This uses the same guard and request flow as getAnalytics, but the JSON array body becomes a
     * UserList.
     */
    fun getSubscribers(exhibitor: Exhibitor, callback: ResultCallback<Any>) {
        val currentUser = getHelper().getCurrentUser() ?: return callback.onFailure(null)

        val call = ApiClient
                .create(context.applicationContext, level, currentUser)
                .url(level.buildFeatureJsonUrl(featureId, "exhibitors/${exhibitor.id}/subscribers"))
                .build()
        call.enqueue(SubscribersCallback(callback, level))
    }

    /**
     * The result is a String holding the booth management link.
     */
    fun getManageBoothsLink(exhibitor: Exhibitor, callback: ResultCallback<Any>) {
        val currentUser = getHelper().getCurrentUser() ?: return callback.onFailure(null)

        val call = ApiClient
                .create(context.applicationContext, level, currentUser)
                .url(level.buildFeatureJsonUrl(featureId, "exhibitors/${exhibitor.id}/manage_booths_link"))
                .build()
        call.enqueue(LinkCallback(callback, level))
    }

    /**
     * As in getSubscribers, the cta_clicks array is wrapped as a UserList.
     */
    fun getCtaClicks(exhibitor: Exhibitor, callback: ResultCallback<Any>) {
        val currentUser = getHelper().getCurrentUser() ?: return callback.onFailure(null)

        val call = ApiClient
                .create(context.applicationContext, level, currentUser)
                .url(level.buildFeatureJsonUrl(featureId, "exhibitors/${exhibitor.id}/cta_clicks"))
                .build()
        call.enqueue(CtaClicksCallback(callback, level))
    }

    /**
     * Meetings are also returned as a UserList built from the response array.
     */
    fun getMeetings(exhibitor: Exhibitor, callback: ResultCallback<Any>) {
        val currentUser = getHelper().getCurrentUser() ?: return callback.onFailure(null)

        val call = ApiClient
                .create(context.applicationContext, level, currentUser)
                .url(level.buildFeatureJsonUrl(featureId, "exhibitors/${exhibitor.id}/meetings"))
                .build()
        call.enqueue(MeetingsCallback(callback, level))
    }

    internal class AnalyticsCallback(private val callback: ResultCallback<Any>, level: Level) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            callback.onSuccess(result)
        }

        /**
         * The error code and message are dropped, so callers only learn that the request failed.
         */
        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }

    }

    internal class SubscribersCallback(private val callback: ResultCallback<Any>, level: Level) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            callback.onSuccess(UserList(JsonParser.parseArray(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }

    }

    internal class LinkCallback(private val callback: ResultCallback<Any>, level: Level) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            val jsonObject = JsonParser.parseObject(result)
            // A response without a "link" field yields "" rather than a failure.
            callback.onSuccess(JsonParser.getString(jsonObject, "link", ""))
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }

    }

    internal class CtaClicksCallback(private val callback: ResultCallback<Any>, level: Level) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            callback.onSuccess(UserList(JsonParser.parseArray(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }

    }

    internal class MeetingsCallback(private val callback: ResultCallback<Any>, level: Level) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            callback.onSuccess(UserList(JsonParser.parseArray(result)))
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }

    }

}
