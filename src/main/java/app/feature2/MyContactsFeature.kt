/*
 * Handles the user's contacts. The repository is keyed by the user id that PermissionChecker
 * returns for this context and level, and every URL is a feature JSON URL under my_contacts.
 * exportLeads and searchContacts each require a signed-in user, send one request and report
 * through the caller's ResultCallback. Every failure arrives as onFailure(null).
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonParser
import app.model.Speaker
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.BaseFeatureClient
import app.repository.UserMyContactsRepository

class MyContactsFeature(context: Context, featureId: String, level: Level) : BaseFeatureClient(context, featureId, level, UserMyContactsRepository(context, level, PermissionChecker.getUserId(context, level), featureId), true) {
    /**
     * Ignores itemId, so every item maps to the single my_contacts URL.
     */
    override fun getUrlPath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, "my_contacts")
    }

    /**
     * exhibitor_id is sent only when given, so a null exhibitorId sends no such parameter. The
     * response body is discarded and success is reported as true.
     */
    fun exportLeads(exhibitorId: String?, callback: ResultCallback<Any?>) {
        val user = helper.currentUser()
        if (user == null) {
            callback.onFailure(null)
            return
        }
        val url = level.buildFeatureJsonUrl(featureId, "my_contacts/export_leads")
        val builder = ApiClient.create(context, level, user).url(url)
        if (exhibitorId != null) {
            builder.param("exhibitor_id", exhibitorId)
        }
        builder.build().start().enqueue(ExportLeadsCallback(callback, level))
    }

    /**
     * The query is sent as q. The response is parsed with JsonParser.parseObject and wrapped in
     * one Speaker.
     */
    fun searchContacts(query: String, callback: ResultCallback<Any?>) {
        val user = helper.currentUser()
        if (user == null) {
            callback.onFailure(null)
            return
        }
        val url = level.buildFeatureJsonUrl(featureId, "my_contacts/search")
        ApiClient.create(context, level, user)
                .url(url).param("q", query).build()
                .start().enqueue(ContactSearchCallback(callback, level))
    }

    private class ExportLeadsCallback(private val exportLeadsCallback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(errorCode: Int, message: String) {
            exportLeadsCallback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            exportLeadsCallback.onSuccess(true)
        }

    }

    private class ContactSearchCallback(private val searchCallback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onError(errorCode: Int, message: String) {
            searchCallback.onFailure(null)
        }

        override fun onSuccess(result: String) {
            val parser = JsonParser.parseObject(result)
            searchCallback.onSuccess(Speaker(parser))
        }

    }
}
