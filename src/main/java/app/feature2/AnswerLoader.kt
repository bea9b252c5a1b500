package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.UserSurveyResponsesRepository

/**
 * The user's answers to the surveys of one feature, kept by survey and sent to the survey's
 * responses.
 */
class AnswerLoader(context: Context, featureId: String, level: Level) : BaseFeatureClient(
    context, featureId, level,
    UserSurveyResponsesRepository(context, level, PermissionChecker.getUserId(context, level), featureId)
) {

    override fun getUrlPath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("surveys/%s/survey_responses", itemId))
    }
}
