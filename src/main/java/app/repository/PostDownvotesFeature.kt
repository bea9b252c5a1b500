/*
 * Binds UserFeatureRepository to Reaction for post downvotes. The storage key is
 * level.getTableName("user_post_downvotes"), and parse wraps one JSON object read by the shared
 * JsonParser.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.Reaction

/** Per-user post downvotes. */
class PostDownvotesFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<Reaction>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_post_downvotes")
    override fun parse(json: String) = Reaction(JsonParser.instance.parseObject(json))
}
