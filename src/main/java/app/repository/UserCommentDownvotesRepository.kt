/*
 * Plugs Reaction into UserFeatureRepository: the storage key is the level's table name built from
 * "user_comment_downvotes", and each stored JSON object is parsed into a Reaction.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.model.Reaction
import app.json.JsonParser

class UserCommentDownvotesRepository(
    context: Context,
    level: Level,
    userId: String?,
    featureId: String
) : UserFeatureRepository<Reaction>(context, level, userId, featureId) {

    override fun getStorageKey(): String =
        level.getTableName("user_comment_downvotes")

    override fun parse(json: String): Reaction {
        return Reaction(JsonParser.parseObject(json))
    }
}
