package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * The answer given to one survey question: the chosen option ids, any text, and the rating or
 * slider value, as the question pages store them.
 */
class SurveyAnswer(json: JSONObject) : JsonModel(json.toString()) {

    val ids: List<String> = JsonParser.getArray(json, "options").let { a -> (0 until a.length()).mapNotNull { JsonParser.getStringAt(a, it) } }
    private val text: String = JsonParser.getString(json, "answer_text", "")

    /** The chosen option ids, in the order they were stored. */
    val optionIds: List<String> get() = ids

    val answerText: String get() = text

    /** The chosen rating index, or null when none was given. */
    val rating: Int? = JsonParser.getIntOrNull(json, "answer_rating")

    /** The slider's value, or null when it was not moved. */
    val sliderValue: Int? = JsonParser.getString(json, "slider_response")?.toIntOrNull()

    fun getText(): String = text

    fun isEmpty(): Boolean = ids.isEmpty() && text.isEmpty()

    fun hasAnswer(): Boolean = !isEmpty() || rating != null || sliderValue != null

    /**
     * Whether the number of chosen options is within the question's limits. A failure comes with
     * the key of the message to show; no choice at all is left to the mandatory check.
     */
    fun validateAgainst(question: SurveyQuestion): Pair<Boolean, String> {
        val count = ids.size
        val min = question.minSelections
        val max = question.maxSelections
        if (count > 0 && min != null && min > 0 && count < min) {
            return Pair(false, "survey.message.min_selections")
        }
        if (max != null && max > 0 && count > max) {
            return Pair(false, "survey.message.max_selections")
        }
        return Pair(true, "")
    }
}
