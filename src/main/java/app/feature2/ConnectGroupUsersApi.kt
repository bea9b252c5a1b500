/*
 * Fetches the users of one connect group, with optional search, filter, sort and paging query
 * parameters. listUsers sends a GET through ApiClient and hands the response to UsersCallback,
 * which reports any error as a failure with null. A searched, filtered, unpaged or later page is
 * deserialized by the repository right away. Only an unfiltered first page goes through parseJson
 * in a TaskRunner background step, and UsersActionCallback passes that UserList to the caller.
 */
package app.feature2

import android.content.Context
import app.network.ApiCallback
import app.network.ApiClient
import app.defaults.Level
import app.model.Speaker
import app.model.UserList
import app.profile2.ProfileField
import app.remote.feature.HttpApiClient
import app.repository.ConnectGroupUsersRepository
import app.task.TaskRunner

class ConnectGroupUsersApi(context: Context, level: Level, featureId: String, private val connectId: String, private val connectGroupId: String) : HttpApiClient(context, featureId, level, ConnectGroupUsersRepository(context, featureId, connectGroupId, level)) {

    override val path: String get() = "connect/$connectId/connect_groups/$connectGroupId/users"

    /**
     * Ignores before and after, so this URL never carries cursor bounds; it is always the base URL
     * of the group's users path.
     */
    override fun buildUrl(before: String, after: String): String {
        return level.buildBaseUrl(featureId, path)
    }

    /**
     * Each parameter is added only when it is non-null; sort_by is sent as the string form of the
     * ProfileField.
     */
    fun listUsers(search: String?, filters: String?, sortBy: ProfileField?, page: Int?, count: Int?, callback: ResultCallback<Any?>) {
        val speaker: Speaker? = helper.speaker()
        val jsonUrl = level.buildBaseUrl(featureId, path)

        val request = ApiClient.create(context.applicationContext, level, speaker).get(jsonUrl)
        search?.let { request.param("search", search) }
        page?.let { request.param("page", "" + page) }
        count?.let { request.param("count", "" + count) }
        filters?.let { request.param("filters", filters) }
        sortBy?.let { request.param("sort_by", "" + sortBy) }

        val call = request.build().start()
        call.enqueue(UsersCallback(callback, search, filters, page, this, level))
    }

    class UsersCallback(private val callback: ResultCallback<Any?>, private val search: String?, private val filters: String?, private val page: Int?, private val api: ConnectGroupUsersApi, level: Level) : ApiCallback(level) {

        override fun onError(code: Int, localizedMessage: String) {
            callback.failure(null)
        }

        override fun onSuccess(string: String) {
            // Example: page 2, page null, or any search or filter takes this branch; only search
            // null, filters null and page 1 reach the background task below.
            if (search != null || filters != null || page == null || page != 1) {
                callback.success(api.repository.deserialize(string))
                return
            }

            // The unfiltered first page is parsed off the calling thread
            TaskRunner.Builder()
                .background { lookupUsers(api, string) }
                .then(UsersActionCallback(callback))
                .build()
                .start()
        }

        class UsersActionCallback(private val callback: ResultCallback<Any?>) : TaskRunner.Callback {

            override fun onResult(actionResult: Any?) {
                // Throws ClassCastException unless the result is the UserList that lookupUsers
                // returns.
                onResult(actionResult as UserList)
            }

            fun onResult(actionResult: UserList) {
                callback.success(actionResult)
            }

        }

        /**
         * Runs in the TaskRunner background step, and its UserList becomes the Any? passed to
         * UsersActionCallback.onResult.
         */
        private fun lookupUsers(api: ConnectGroupUsersApi, string: String): UserList {
            return api.parseJson(string) as UserList
        }

    }

}
