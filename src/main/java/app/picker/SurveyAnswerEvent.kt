package app.picker

/**
 * Posted when an option of the shown question is chosen; last says the choice ends the survey.
 */
class SurveyAnswerEvent(private val last: Boolean) {

    fun isLast(): Boolean = last
}
