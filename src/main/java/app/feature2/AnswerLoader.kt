package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.json.JsonBuilder
import app.model.Survey
import app.remote.feature.BaseFeatureClient
import app.repository.UserSurveyResponsesRepository
import org.json.JSONObject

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

    /**
     * Never returns null: a survey with no stored answers gets a new Survey with that id and an
     * empty answers object.
     */
    override fun findItem(itemId: String): Survey {
        return super.findItem(itemId) as Survey?
            ?: Survey(JsonBuilder().put("survey_id", itemId).putJson("survey_answers", JSONObject()).build())
    }
}
