/*
 * Gives UserFeatureRepository the storage key
 * level.getTableName("user_session_question_downvotes") and reads each stored JSON object into a
 * Reaction. A null userId is passed on unchanged.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.Reaction

/** Per-user down-votes of session questions. */
class SessionDownVoteRepository(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<Reaction>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_session_question_downvotes")
    override fun parse(json: String) = Reaction(JsonParser.instance.parseObject(json))
}
