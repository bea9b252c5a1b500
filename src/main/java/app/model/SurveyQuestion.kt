/*
 * Models one survey question from JSON. The integer question type is read only through the isX
 * checks, and the options, held as an OptionList, drive scoring and answer matching.
 */
package app.model

import app.json.JsonParser
import app.util.StringUtils
import org.json.JSONObject

class SurveyQuestion(jsonObject: JSONObject) : OrderedJson(jsonObject.toString()) {

    /**
     * id is required; a missing one makes the !! throw at construction.
     */
    val id = JsonParser.optString(jsonObject, "id")!!

    val text = JsonParser.optString(jsonObject, "question")

    override val position = JsonParser.getInt(jsonObject, "position", 0)

    private val questionType = JsonParser.getInt(jsonObject, "question_type", 0)

    val imageUrl = JsonParser.getString(jsonObject, "question_image_url", "")

    private val mandatory = JsonParser.getBoolean(jsonObject, "is_mandatory", false)

    val options = JsonParser.getJsonArray(jsonObject, "options").let { OptionList(it) }

    /**
     * Null when absent; QuestionAnswer.validateAgainst treats null and 0 alike as no limit.
     */
    val minSelections = JsonParser.optInt(jsonObject, "min_selections")

    val maxSelections = JsonParser.optInt(jsonObject, "max_selections")

    val ratingShape = JsonParser.getInt(jsonObject, "rating_shape", 0)

    val ratingScale = JsonParser.getInt(jsonObject, "rating_scale", 0)

    /**
     * When these keys are missing, the slider defaults to a range of 0 to 100 in steps of 1.
     */
    val sliderMin = JsonParser.getInt(jsonObject, "slider_min", 0)

    val sliderMax = JsonParser.getInt(jsonObject, "slider_max", 100)

    val sliderStepUp = JsonParser.getInt(jsonObject, "slider_step_up", 1)

    /**
     * Gives 1 only when the id names a correct option; a wrong or unknown id gives 0.
     */
    fun correctScore(optionId: String): Int {
        for (option in options) {
            if (option.id == optionId) {
                return if (option.isCorrect()) 1 else 0
            }
        }
        return 0
    }

    /**
     * Multiple-choice questions match by text: true if any option with non-blank text equals
     * answerText, ignoring case, and false when answerText is null.
     */
    fun matchesAnswer(challengeTaskAnswer: QuizQuestion): Boolean {
        if (isMultipleChoice) {
            return options.any {
                StringUtils.isNotBlank(it.text)
                        && challengeTaskAnswer.answerText?.let { answer -> it.text!!.equals(answer, true) } == true
            }
        }
        // Every correct option must be selected and nothing else
        var correctCount = 0
        for (option in options) {
            if (option.isCorrect()) {
                correctCount++
                if (!challengeTaskAnswer.options.contains(option.id)) {
                    return false
                }
            }
        }
        // With correct options A and C, the answer [A, C] passes, [A, C, D] fails here because 2
        // differs from 3, and [A] fails in the loop.
        return correctCount == challengeTaskAnswer.options.size
    }

    val isMultipleChoice
        get() = questionType == 2

    val isDropdownQuestion
        get() = questionType == 4

    fun isMandatory() = mandatory

    val isSingleChoice
        get() = questionType == 1

    /**
     * Equality rests only on comparePosition returning 0; no other field is compared here.
     */
    override fun equals(other: Any?) =
        other is SurveyQuestion && comparePosition(other) == 0

    val isSliderQuestion
        get() = questionType == 7

    val isRatingQuestion
        get() = questionType == 5

    val isTextQuestion
        get() = questionType == 0

    val isDateQuestion
        get() = questionType == 6

    /** Options chosen from a grid of several (question type 3). */
    fun isMultipleOptionType() = questionType == 3

}
