/*
 * Gives ItemFeatureRepository the entity name "session_questions", an empty QuestionList2 and a
 * JSON-array parser. sessionId comes before level here but is passed after it, and both ids are
 * Strings, so keep the order.
 */
package app.repository

import android.content.Context
import app.cache.ItemFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.QuestionList2

/** The questions asked in one session, kept per session. */
class SessionQuestionDataSource(context: Context, featureId: String, sessionId: String, level: Level) :
    ItemFeatureRepository<QuestionList2>(context, featureId, level, sessionId) {
    override fun getEntityName() = "session_questions"
    override fun createEmpty() = QuestionList2()
    override fun parse(json: String) = QuestionList2(JsonParser.instance.parseArray(json))
}
