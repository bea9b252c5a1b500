/*
 * Binds UserFeatureRepository to UserItem for post upvotes. The storage key is
 * level.getTableName("user_post_upvotes"), and parse wraps one JSON object from the shared
 * JsonParser.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserItem

/** Per-user post upvotes. */
class PostUpvotesFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<UserItem>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_post_upvotes")
    override fun parse(json: String) = UserItem(JsonParser.instance.parseObject(json))
}
