/*
 * Binds UserFeatureRepository to UserItem2 for gallery item likes. The storage key is
 * level.getTableName("user_gallery_item_likes"), parse reads a single JSON object, and createEmpty
 * is not overridden here.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserItem2

/** Per-user gallery item likes. */
class GalleryItemLikesFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<UserItem2>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_gallery_item_likes")
    override fun parse(json: String) = UserItem2(JsonParser.instance.parseObject(json))
}
