/*
 * Binds FeatureRepository to StringList for the entity "deleted_posts". createEmpty returns an
 * empty StringList, and parse wraps the JSON array that the shared JsonParser instance reads.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.StringList

/** Deleted posts. */
class DeletedPostsFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<StringList>(context, featureId, level) {
    override fun getEntityName() = "deleted_posts"
    override fun createEmpty() = StringList()
    override fun parse(json: String) = StringList(JsonParser.instance.parseArray(json))
}
