package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseSubmitFeature
import app.repository.SurveyAnswersFeature

/**
 * The user's filled-in surveys, kept as a list and each sent to its survey's responses.
 */
class SurveysSync(context: Context, featureId: String, level: Level) : BaseSubmitFeature(
    context, featureId, level,
    SurveyAnswersFeature(context, level, PermissionChecker.getUserId(context, level), featureId),
    true, false
) {

    override fun itemUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("surveys/%s/survey_responses", itemId))
    }
}
