package app.repository

import android.content.Context
import app.cache.DownVoteStore
import app.defaults.Level
import app.json.JsonParser
import app.model.Bookmark

/** Per-user bookmarks of sessions, sponsors and exhibitors, kept by the bookmarked item's id. */
class BookmarkFeature(context: Context, level: Level, userId: String?) :
    DownVoteStore<Bookmark>(context, level, userId) {
    override fun getStorageKey() = level.getTableName("user_bookmarks")
    override fun parse(json: String) = Bookmark(JsonParser.instance.parseObject(json))
}
