/*
 * Holds one respondent's answer to a survey question: the chosen options as strings, free text, a
 * rating and a slider value. hasAnswer reports whether anything was given, and validateAgainst
 * checks the option count against a question's selection limits.
 */
package app.model

import app.json.JsonParser
import app.util.StringUtils
import org.json.JSONException
import org.json.JSONObject

class QuestionAnswer(json: JSONObject) {

    val options: List<String>

    init {
        val array = JsonParser.getJsonArray(json, "options")
        options = ArrayList()
        var index = 0
        while (index < array.length()) {
            try {
                (options as ArrayList<String>).add(array[index].toString())
            } catch (e: JSONException) {
                // unreadable entries are skipped
            }
            ++index
        }
    }

    val answerText = JsonParser.optString(json, "answer_text")

    val answerRating = JsonParser.optInt(json, "answer_rating")

    val sliderResponse = JsonParser.optInt(json, "slider_response")

    /**
     * A rating of 0 or null counts as unanswered, but any non-null slider value counts, even 0.
     */
    fun hasAnswer() =
        StringUtils.isNotBlank(answerText) || options.isNotEmpty() || (answerRating ?: 0) > 0 || sliderResponse != null

    /**
     * Limits apply only to single-choice questions, and a null or 0 limit is ignored. With
     * minSelections 2 and one option chosen the result is (false,
     * "survey.message.validation_atleast"); success gives (true, "").
     */
    fun validateAgainst(question: SurveyQuestion): Pair<Boolean, String> {
        val selectedOptions = options.size
        if (question.isSingleChoice) {
            if (question.minSelections != null && question.minSelections != 0
                && selectedOptions < question.minSelections
            ) {
                return Pair(false, "survey.message.validation_atleast")
            }
            if (question.maxSelections != null && question.maxSelections != 0
                && selectedOptions > question.maxSelections
            ) {
                return Pair(false, "survey.message.validation_atmost")
            }
        }
        return Pair(true, "")
    }

}
