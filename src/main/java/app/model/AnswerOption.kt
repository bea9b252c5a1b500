/*
 * Reads one answer option of a question from a JSON object and keeps the raw JSON in the base
 * item. Its boolean and number fields are read with fallbacks of false and 0.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class AnswerOption(jsonObject: JSONObject) : BaseItem(jsonObject.toString()) {
    /**
     * The !! makes construction throw when the parser returns null for "id".
     */
    val id: String = JsonParser.optString(jsonObject, "id")!!
    val text = JsonParser.optString(jsonObject, "option")
    val imageUrl = JsonParser.optString(jsonObject, "image_url")
    @get:JvmName("isCorrectValue") val isCorrect = JsonParser.optBoolean(jsonObject, "is_correct_answer", false)
    private val position = JsonParser.optInt(jsonObject, "position", 0)
    private val points = JsonParser.optInt(jsonObject, "points", 0)
    val nextQuestionId = JsonParser.optString(jsonObject, "to_question_id")
    private var endOfSurvey = JsonParser.optBoolean(jsonObject, "end_of_survey", false)

    fun isEndOfSurvey(): Boolean {
        return endOfSurvey
    }

    fun isCorrect(): Boolean {
        return isCorrect
    }
}
