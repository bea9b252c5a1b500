/*
 * Binds FeatureRepository to PostList2 for the entity "infos". createEmpty returns an empty
 * PostList2, and parse builds one from the JSON array that the shared JsonParser reads.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.PostList2

/** List of infos. */
class InfosFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<PostList2>(context, featureId, level) {
    override fun getEntityName() = "infos"
    override fun createEmpty() = PostList2()
    override fun parse(json: String) = PostList2(JsonParser.instance.parseArray(json))
}
