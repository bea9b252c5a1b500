/*
 * A list of survey questions built from a JSON array and sorted once on construction, with lookups
 * by question id and a helper that collects the leading ids.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class AnswerList : ArrayList<SurveyQuestion> {
    constructor(post: JSONArray) {
        for (i in 0 until post.length()) add(SurveyQuestion(JsonParser.instance.getObject(post, i)!!))
        sort()
    }

    fun findById(questionId: String): SurveyQuestion? = firstOrNull { it.id == questionId }

    fun indexOfId(questionId: String): Int? {
        for (i in 0 until size) {
            if (get(i).id == questionId) return i
        }
        return null
    }

    /**
     * Reads positions 0 until count, so a count above size makes get throw, and a count of 0 gives
     * an empty list.
     */
    fun collectIds(count: Int): StringIdList {
        val ids = StringIdList()
        for (index in 0 until count) {
            ids.add(get(index).id)
        }
        return ids
    }

}
