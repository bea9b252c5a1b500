/*
 * Gives UserFeatureRepository the storage key level.getTableName("user_session_question_comments")
 * and reads each stored JSON object into a UserItem2. The key is all that tells it apart from the
 * other UserItem2 stores.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserItem2

/** Per-user likes of session question comments. */
class SessionCommentsRepository(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<UserItem2>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_session_question_comments")
    override fun parse(json: String) = UserItem2(JsonParser.instance.parseObject(json))
}
