package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserItem2

/** Per-user finished presentations (kept apart from the likes, so a finish is no like). */
class PresentationRepository(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<UserItem2>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_presentation_finishes")
    override fun parse(json: String) = UserItem2(JsonParser.instance.parseObject(json))
}
