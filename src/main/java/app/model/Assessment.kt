/*
 * Reads an assessment from JSON, scores a set of answers against its question bank and orders
 * assessments newest first by time. The questions come from the nested question bank. Score,
 * submission and viewing rules read the closed and view flags that are fixed at construction.
 * Answers arrive as an Assessment2, which is looked up by question id during scoring.
 */
package app.model

import app.json.JsonParser
import java.util.Date
import org.json.JSONObject

class Assessment(jsonObject: JSONObject) : Item(jsonObject), Comparable<Assessment> {
	val identity: String = JsonParser.sharedInstance.getString(jsonObject, "identity")!!
	val title: String? = JsonParser.sharedInstance.getString(jsonObject, "title")
	private val description: String? = JsonParser.sharedInstance.getString(jsonObject, "description")
	private val featureSelectionId: String =
		JsonParser.sharedInstance.getStringOrDefault(jsonObject, "feature_selection_id", "")
	val cover: StringList2 = StringList2(JsonParser.sharedInstance.getArray(jsonObject, "cover"))
	/**
	 * A value of -1 means no limit; see questionCount.
	 */
	private val maxQuestions: Int = JsonParser.sharedInstance.getInt(jsonObject, "max_questions", -1)
	val jumbleQuestions: Boolean =
		JsonParser.sharedInstance.getBoolean(jsonObject, "jumble_questions", false)
	private val closed: Boolean = JsonParser.sharedInstance.getBoolean(jsonObject, "is_closed", false)
	private val canViewAfterClosed: Boolean? =
		JsonParser.sharedInstance.getBoolean(jsonObject, "can_view_after_closed", false)
	val showCorrectAnswers: Boolean? =
		JsonParser.sharedInstance.getBoolean(jsonObject, "show_correct_answers", false)
	private val questionBank: QuestionBank =
		QuestionBank(JsonParser.sharedInstance.getObjectOrDefault(jsonObject, "question_bank", JSONObject()))
	val time: Date = JsonParser.sharedInstance.getDate(jsonObject, "time")

    companion object {
        const val TYPE_NAME = "Assessment"

        fun getTypeName(): String {
            return TYPE_NAME
        }
    }

    /**
     * Natural order is by time descending, so sorting a list puts the latest assessment first.
     */
    override fun compareTo(assessment: Assessment): Int {
        return this.compareByTime(assessment)
    }

    fun isClosed(): Boolean {
        return this.closed
    }

    fun isViewable(): Boolean {
        var viewable = true

        if (this.closed) {
            // Only consulted when closed; an open assessment is always viewable.
            viewable = this.canViewAfterClosed!!
        }

        return viewable
    }

    fun isJumbled(): Boolean {
        return this.jumbleQuestions
    }

    private fun compareByTime(assessment: Assessment): Int {
        var result = 0

        // Comparing with an instance of a subclass throws, even if it has a time.
        if (assessment.javaClass != Assessment::class.java) {
            throw RuntimeException("Incompatible comparison")
        } else if (this.time == assessment.time) {
            result = 0
        } else if (this.time.before(assessment.time)) {
            // Returns 1 when this one is earlier, which puts later times first in ascending sorts.
            result = 1
        } else {
            result = -1
        }

        return result
    }

    val questionCount: Int
        get() {
            // For example, max 5 with 10 questions gives 5, and max 20 with 10 questions gives 10;
            // a max of 0 gives 0.
            return if ((this.maxQuestions == -1) || (this.maxQuestions > this.questions.size)) {
                this.questions.size
            } else {
                this.maxQuestions
            }
        }

    val questions: AnswerList
        get() {
            return this.questionBank.questions
        }

    /**
     * Walks every question in the bank, not just questionCount of them, and adds each question's
     * points to one running total.
     */
    fun score(assessmentAnswers: Assessment2): Int {
        var score = 0

        for (question in this.questionBank.questions) {
            val assessmentAnswer = assessmentAnswers.getAnswer(question.id)
            val options = assessmentAnswer.ids
            val answerText = assessmentAnswer.getText()

            if (question.isMultipleChoice) {
                /*
                 * Multiple choice question.
                 */
                var correct = false

                for (option in question.options) {
                    // A match with any option's text, ignoring case, earns the point; the selected
                    // ids are not used for this kind.
                    if (answerText != null && answerText.equals(option.text, ignoreCase = true)) {
                        correct = true
                    }
                }

                if (correct) {
                    score++
                }
            } else if (question.isTextQuestion || question.isDropdownQuestion) {
                /*
                 * Each selected option adds the score the question gives it.
                 */
                for (option in options) {
                    score += question.correctScore(option)
                }
            } else if (question.isSingleChoice) {
                /*
                 * Single choice question. A point is awarded only when no
				 * correct option was left unselected.
                 */

                var correct = false

                for (option in question.options) {
                    // For example, with correct options a and b, selecting only a leaves b
                    // unselected and earns nothing; selected wrong options do not cancel the
                    // point.
                    if (!options.contains(option.id) && option.isCorrect()) {
                        correct = true
                    }
                }

                if (!correct) {
                    score++
                }
            }
        }

        return score
    }

    fun canSubmit(assessmentAnswers: Assessment2): Boolean {
        // Submission needs an open assessment and an answer set that is not yet complete.
        return !this.closed && !assessmentAnswers.isComplete
    }

    fun hasCover(): Boolean {
        return !this.cover.isEmpty()
    }
}
