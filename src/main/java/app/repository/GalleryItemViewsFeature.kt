/*
 * Binds JobLogStore to NoteList2 for gallery item views. The storage key is
 * level.getTableName("user_gallery_item_views"), parse reads a JSON array, and createEmpty returns
 * an empty NoteList2.
 */
package app.repository

import android.content.Context
import app.cache.JobLogStore
import app.defaults.Level
import app.json.JsonParser
import app.model.NoteList2

/** Per-user gallery item views. */
class GalleryItemViewsFeature(context: Context, level: Level, userId: String?, featureId: String) :
    JobLogStore<NoteList2>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_gallery_item_views")
    override fun createEmpty() = NoteList2()
    override fun parse(json: String) = NoteList2(JsonParser.instance.parseArray(json))
}
