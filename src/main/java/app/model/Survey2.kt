/*
 * Models a survey list entry read from JSON. Its questions sit in a QuestionBank and are reached
 * through questions, questionCount and getQuestionIndex. Surveys sort newest first by time and
 * match a text filter on title. They report whether they are still pending, given the respondent's
 * Survey record.
 */
package app.model

import app.json.JsonParser
import app.util.StringUtils
import org.json.JSONObject

class Survey2(jsonObject: JSONObject) : Item(jsonObject), Comparable<Survey2>, Filterable {

    val identity = JsonParser.optString(jsonObject, "identity")!!

    val title = JsonParser.optString(jsonObject, "title")

    private val description = JsonParser.optString(jsonObject, "description")

    private val featureSelectionId = JsonParser.getString(jsonObject, "feature_selection_id", "")

    val cover = JsonParser.getJsonArray(jsonObject, "cover").let { StringList2(it) }

    private val closed = JsonParser.getBoolean(jsonObject, "is_closed", false)

    private val questionBank = JsonParser.getJsonObject(jsonObject, "question_bank", JSONObject()).let { QuestionBank(it) }

    val date = JsonParser.getDate(jsonObject, "time")

    private val autoRotate: Boolean? = JsonParser.getBoolean(jsonObject, "auto_rotate", false)

    companion object {

        val surveyName = "Survey"
    }

    /**
     * A blank filter matches everything; otherwise it runs a case-insensitive substring test on
     * title, and a null title makes the !! throw.
     */
    override fun matchesFilter(filter: String): Boolean {
        return StringUtils.isBlank(filter) || title!!.lowercase()
            .contains(filter.lowercase())
    }

    // Newer surveys come first
    override fun compareTo(other: Survey2): Int {
        // An earlier date returns 1 and so sorts later: a survey from Monday comes before one from
        // the Friday before it.
        return if (date == other.date) 0 else if (date.before(other.date)) 1 else -1
    }

    fun isAutoRotate() = autoRotate

    fun getQuestionIndex(questionId: String) = questionBank.getQuestionPosition(questionId)

    val questionCount: Int
        get() = countQuestions()

    fun countQuestions() = questions.size

    val questions: AnswerList
        get() = questionBank.questions

    fun hasCover() = !cover.isEmpty()

    fun isClosed() = closed

    fun isPendingFor(survey: Survey?): Boolean {
        return !isAnsweredOrClosed(survey)
    }

    /**
     * A closed survey always counts as done; when a record is given, its complete flag must be
     * non-null or the !! throws.
     */
    fun isAnsweredOrClosed(survey: Survey?): Boolean {
        return closed || (survey != null && survey.complete!!)
    }
}
