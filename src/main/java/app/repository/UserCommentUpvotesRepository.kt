/*
 * Plugs UserItem into UserFeatureRepository: the storage key is the level's table name built from
 * "user_comment_upvotes", and each stored JSON object is parsed into a UserItem.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.model.UserItem
import app.json.JsonParser

class UserCommentUpvotesRepository(
    context: Context,
    level: Level,
    userId: String?,
    featureId: String
) : UserFeatureRepository<UserItem>(context, level, userId, featureId) {

    override fun getStorageKey(): String =
        level.getTableName("user_comment_upvotes")

    override fun parse(json: String): UserItem {
        return UserItem(JsonParser.parseObject(json))
    }
}
