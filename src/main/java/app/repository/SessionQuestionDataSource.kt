package app.repository

import android.content.Context
import app.cache.ItemFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.QuestionList

/** The questions asked in one session, kept per session. */
class SessionQuestionDataSource(context: Context, featureId: String, sessionId: String, level: Level) :
    ItemFeatureRepository<QuestionList>(context, featureId, level, sessionId) {
    override fun getEntityName() = "session_questions"
    override fun createEmpty() = QuestionList()
    override fun parse(json: String) = QuestionList(JsonParser.instance.parseArray(json))
}
