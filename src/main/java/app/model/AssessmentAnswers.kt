package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * The answers given to one assessment; the assessment id is the label.
 */
class AssessmentAnswers(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    val assessmentId: String = JsonParser.getStringOrNull(jsonObject, "assessment_id")!!

    override fun getLabel(): String = assessmentId
}
