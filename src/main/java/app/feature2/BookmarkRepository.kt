/*
 * Adds, looks up and removes bookmarks on the server while keeping the local store of
 * BaseRepositoryClient in step. addBookmark and removeBookmark both report a null error when
 * helper has no current user; otherwise they build a URL under users/ when there is no feature, or
 * under the feature id with a type-based segment, and enqueue a POST or DELETE. On success,
 * BookmarkCallback stores the parsed bookmark and UnbookmarkCallback deletes the given one, each
 * before calling the caller back. getBookmark reads only the local store, and only when
 * PermissionHelper grants access.
 */
package app.feature2

import android.content.Context
import app.network.ApiCallback
import app.network.ApiClient
import app.util.PermissionHelper
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonParser
import app.model.Bookmark
import app.model.Feature
import app.model.label
import app.remote.feature.BaseRepositoryClient
import app.repository.BookmarkFeature

class BookmarkRepository : BaseRepositoryClient {

    constructor(context: Context, level: Level) : super(
        context,
        level,
        BookmarkFeature(context, level, PermissionChecker.getUserId(context, level))
    )

    // Maps the feature type to its URL path segment
    private fun featurePath(feature: Feature): String {
        // Checks run in this order and the first match wins, so a feature with both Sponsors and
        // Agenda types gives "sponsors".
        if (feature.hasType("Sponsors")) {
            return "sponsors"
        }
        if (feature.hasType("Exhibitors")) {
            return "exhibitors"
        }
        if (feature.hasType("Agenda")) {
            return "sessions"
        }
        // A feature of none of the three types gets an empty segment.
        return ""
    }

    /**
     * Every call throws; addBookmark and removeBookmark build their own URLs instead.
     */
    override fun getUrlPath(itemId: String): String {
        throw RuntimeException("Not implemented")
    }

    fun addBookmark(feature: Feature?, itemId: String, callback: ResultCallback<Any?>) {
        val user = helper.getCurrentUser()
        // With no signed-in user nothing is sent and the caller gets a null error.
        if (user == null) {
            callback.onError(null)
            return
        }

        val path: String
        if (feature == null) {
            // Without a feature the item id takes the user slot, e.g. item 42 gives
            // users/42/bookmark.
            path = level.buildJsonUrl("users/$itemId/bookmark")
        } else {
            val segment = featurePath(feature)

            // With an empty segment the path starts with a slash, e.g. item 42 gives /42/bookmark
            // under the feature id.
            path = level.buildFeatureJsonUrl(
                feature.id, "$segment/$itemId/bookmark"
            )
        }

        // The POST carries no parameters; BookmarkCallback gets this repository so it can store
        // the result.
        ApiClient.create(context.applicationContext, level, user).post(path)
            .build().start().enqueue(BookmarkCallback(callback, this, level))
    }

    fun getBookmark(itemId: String): Bookmark? {
        // Null means either that permission is not granted or that no stored item has this id.
        if (!PermissionHelper.isGranted(context, level)) return null
        return super.findItem(itemId) as Bookmark?
    }

    fun removeBookmark(feature: Feature?, bookmark: Bookmark, callback: ResultCallback<Any?>) {
        val user = helper.getCurrentUser()
        if (user == null) {
            callback.onError(null)
            return
        }

        // The bookmark's label stands in for the item id in every unbookmark path.
        var path = ""
        if (feature == null) {
            path = level.buildJsonUrl("users/${bookmark.label}/unbookmark")
        } else if (feature.hasType("Sponsors") || feature.hasType("Exhibitors") || feature.hasType(
                "Agenda"
            )
        ) {
            val segment = featurePath(feature)

            path = level.buildFeatureJsonUrl(
                feature.id, "$segment/${bookmark.label}/unbookmark"
            )
        } else {
            // Unlike addBookmark, an unknown feature type is refused here, so an empty segment
            // never reaches a remove URL.
            callback.onError(null)
            return;
        }

        // UnbookmarkCallback keeps the bookmark so it can delete that same object from the store
        // on success.
        ApiClient.create(context.applicationContext, level, user)
            .delete(path).build().start()
            .enqueue(UnbookmarkCallback(callback, this, bookmark, level))
    }

    private class BookmarkCallback(
        private val callback: ResultCallback<Any?>,
        private val repository: BookmarkRepository,
        level: Level
    ) : ApiCallback(level) {
        override fun onError(code: Int, message: String) {
            callback.onError(null)
        }

        override fun onSuccess(result: String) {
            val parsed = Bookmark(JsonParser.parseObject(result))
            // The store is updated before the caller is notified, so it already holds the bookmark
            // inside onSuccess.
            repository.storeItem(parsed, true)
            callback.onSuccess(parsed)
        }
    }

    private class UnbookmarkCallback(
        private val callback: ResultCallback<Any?>,
        private val repository: BookmarkRepository,
        private val bookmark: Bookmark,
        level: Level
    ) : ApiCallback(level) {
        override fun onError(code: Int, message: String) {
            callback.onError(null)
        }

        override fun onSuccess(result: String) {
            // The response body is ignored; the bookmark passed to removeBookmark is what gets
            // deleted and returned.
            repository.deleteItem(bookmark)
            callback.onSuccess(bookmark)
        }
    }

}
