/*
 * Binds UserFeatureRepository to UserItem2 for post likes. The storage key is
 * level.getTableName("user_post_likes"), and parse reads one JSON object. GalleryItemLikesFeature
 * also uses UserItem2.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserItem2

/** Per-user post likes. */
class PostLikesFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<UserItem2>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_post_likes")
    override fun parse(json: String) = UserItem2(JsonParser.instance.parseObject(json))
}
