package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.Survey

/** Per-user survey answers, one per survey, kept until they are sent. */
class UserSurveyResponsesRepository(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<Survey>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_survey_responses")
    override fun parse(json: String) = Survey(JsonParser.instance.parseObject(json))
}
