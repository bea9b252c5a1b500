/*
 * Reads a question bank from JSON and exposes its questions as an AnswerList. Assessment builds
 * one from its nested "question_bank" object, or from an empty object when it is absent. In that
 * case every field is null, empty or false.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class QuestionBank(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    private val id: String? = JsonParser.sharedInstance.getString(jsonObject, "id")
    private val identity: String? = JsonParser.sharedInstance.getString(jsonObject, "identity")
    private val title: String? = JsonParser.sharedInstance.getString(jsonObject, "title")
    private val description: String? = JsonParser.sharedInstance.getString(jsonObject, "description")
    private val featureSelectionId: String = JsonParser.sharedInstance.getStringOrDefault(jsonObject, "feature_selection_id", "")
    private val cover: StringList2 = StringList2(JsonParser.sharedInstance.getArray(jsonObject, "cover"))
    val questions: AnswerList = AnswerList(JsonParser.sharedInstance.getArray(jsonObject, "questions"))
    private val isClosed: Boolean = JsonParser.sharedInstance.getBoolean(jsonObject, "is_closed", false)

    /**
     * Delegates to the list's id lookup; null when no question has that id.
     */
    fun getQuestionPosition(questionId: String): Int? {
        return this.questions.indexOfId(questionId)
    }
}
