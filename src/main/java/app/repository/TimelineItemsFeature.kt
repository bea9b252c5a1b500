/*
 * Binds FeatureRepository to PostList4 for "timeline_items". It uses the same list type as
 * ForumPostsFeature but without an item id. parse reads a JSON array.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.PostList4

/** List of timeline items. */
class TimelineItemsFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<PostList4>(context, featureId, level) {
    override fun getEntityName() = "timeline_items"
    override fun createEmpty() = PostList4()
    override fun parse(json: String) = PostList4(JsonParser.instance.parseArray(json))
}
