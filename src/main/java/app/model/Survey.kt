/*
 * Parses a survey record's id, answers and completion flag, and looks up single answers by
 * question id.
 */
package app.model

import app.json.JsonParser
import org.json.JSONException
import org.json.JSONObject

class Survey(json: JSONObject) : PollableItem(json.toString()) {

    private val surveyId: String
    val answers: JSONObject
    val complete: Boolean?


    init {
        surveyId = JsonParser.instance.getString(json, "survey_id")!!
        answers = JsonParser.instance.getObject(json, "survey_answers", JSONObject())
        complete = JsonParser.instance.getBoolean(json, "is_complete", false)
        // The item counts as selected when dirty is 1, which is also the fallback passed to the
        // parser.
        setSelected(JsonParser.instance.getInt(json, "dirty", 1) == 1)
    }

    /**
     * Scans the answer keys for an exact match. A missing id yields an answer built over an empty
     * object, and JSON errors are rethrown unchecked.
     */
    fun getAnswer(id: String): SurveyAnswer {
        val it = answers.keys()
        try {
            while (it.hasNext()) {
                val key = it.next() as String
                if (key == id) return SurveyAnswer(answers.get(key) as JSONObject)
            }
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
        return SurveyAnswer(JSONObject())
    }

    override fun getLabel(): String
        = surveyId

    companion object {

        const val LIMIT = 8
    }

}
