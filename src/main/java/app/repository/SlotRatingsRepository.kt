package app.repository

import android.content.Context
import app.cache.DownVoteStore
import app.defaults.Level
import app.json.JsonParser
import app.model.SlotFeedback

/** Per-user ratings of meeting slots, kept by the slot request's id. */
class SlotRatingsRepository(context: Context, level: Level, userId: String?) :
    DownVoteStore<SlotFeedback>(context, level, userId) {
    override fun getStorageKey() = level.getTableName("user_slot_ratings")
    override fun parse(json: String) = SlotFeedback(JsonParser.instance.parseObject(json))
}
