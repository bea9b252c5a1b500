/*
 * Profile questions parsed from a JSON array, with three filtered views that each build a fresh
 * QuestionList on every read and leave this list unchanged.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class QuestionList : ArrayList<ProfileField2> {
    constructor() : super()

    constructor(post: JSONArray) {
        for (i in 0 until post.length()) add(ProfileField2(JsonParser.instance.getObject(post, i)!!))
    }

    val visibleQuestions: QuestionList
        get() {
            val visibleList = QuestionList()
            for (question in this) {
                // Keeps every visible question, mandatory or optional.
                if (question.isVisible) {
                    visibleList.add(question)
                }
            }
            return visibleList
        }

    /**
     * Works like visibleQuestions but also drops image questions.
     */
    val pendingQuestions: QuestionList
        get() {
            val visibleList = QuestionList()
            for (question in this) {
                if (question.isVisible && !question.isImage) {
                    visibleList.add(question)
                }
            }
            return visibleList
        }

    /**
     * Filters on the registration config's visible flag, not on the question's own isVisible, so
     * the result can differ from visibleQuestions.
     */
    val flaggedQuestions: QuestionList
        get() {
            val visibleList = QuestionList()
            for (question in this) {
                if (question.registrationConfig.visible) visibleList.add(question)
            }
            return visibleList
        }

}
