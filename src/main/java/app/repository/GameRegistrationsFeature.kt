/*
 * Binds UserFeatureRepository to OfflineGame2. The storage key is
 * level.getTableName("user_game_registrations"), and parse reads one JSON object. The nullable
 * userId is passed straight to the base.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.OfflineGame2

/** Per-user game registrations. */
class GameRegistrationsFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<OfflineGame2>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_game_registrations")
    override fun parse(json: String) = OfflineGame2(JsonParser.instance.parseObject(json))
}
