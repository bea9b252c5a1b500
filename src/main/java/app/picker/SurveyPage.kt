package app.picker

import app.model.Survey

/**
 * One page of the survey pager, as the host drives it: which question it shows, saving its answer,
 * releasing what it holds, and the rule its answer sets for moving on.
 */
interface SurveyPage {
    fun getQuestionId(): String
    fun saveAnswer(): Boolean
    fun dispose()
    fun validate(answer: Survey?): PageRule
    fun onSelected()
}
