package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * The answers submitted for one survey; the survey id is the label.
 */
class SurveyResponse(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    val surveyId: String = JsonParser.getStringOrNull(jsonObject, "survey_id")!!
    val isComplete: Boolean = JsonParser.getBoolean(jsonObject, "is_complete", false)

    override fun getLabel(): String = surveyId
}
