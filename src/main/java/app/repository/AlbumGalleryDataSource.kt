package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.ItemReference

/**
 * Per-user gallery items of one album that wait to be finished on the server; each item carries
 * its album id.
 */
class AlbumGalleryDataSource(
    context: Context,
    level: Level,
    userId: String?,
    featureId: String,
    private val albumId: String
) : UserFeatureRepository<ItemReference>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_album_gallery_items")
    override fun parse(json: String) = ItemReference(JsonParser.instance.parseObject(json))
}
