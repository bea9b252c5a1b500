package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.SessionStatus

/** Per-user answers to agenda sessions (status "yes" puts the session on the user's agenda). */
class SessionRsvpRepository(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<SessionStatus>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_session_rsvps")
    override fun parse(json: String) = SessionStatus(JsonParser.instance.parseObject(json))
}
