/*
 * Pages through a forum category's posts. It uses the shared paged request and adds the category
 * to every URL.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.BaseApiClient
import app.remote.feature.PagedLoader
import app.repository.ForumPostsFeature

class CategoryPostRepository(context: Context, featureId: String, level: Level, private val categoryId: String) : BaseApiClient(context, featureId, level, ForumPostsFeature(context, featureId, level, categoryId)), PagedLoader {

    override fun load(before: String, after: String, sort: String?, params: MutableMap<*, *>, arrayParams: MutableMap<*, *>, callback: ResultCallback<Any?>) {
        // The sort, params and arrayParams arguments are ignored, so only the before and after
        // cursors reach the request.
        request(before, after, callback)
    }

    override val path: String
        get() = "posts"

    override fun buildUrl(before: String, after: String): String {
        // For categoryId "5", "&category=5" is appended to the base client's URL.
        return super.buildUrl(before, after) + "&category=" + categoryId
    }

}
