/*
 * Binds ItemFeatureRepository to PostList4 for "forum_posts" and passes itemId on to the base.
 * parse wraps a JSON array, and createEmpty returns an empty PostList4.
 */
package app.repository

import android.content.Context
import app.cache.ItemFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.PostList4

/** Posts in a forum. */
class ForumPostsFeature(context: Context, featureId: String, level: Level, itemId: String) :
    ItemFeatureRepository<PostList4>(context, featureId, level, itemId) {
    override fun getEntityName() = "forum_posts"
    override fun createEmpty() = PostList4()
    override fun parse(json: String) = PostList4(JsonParser.instance.parseArray(json))
}
