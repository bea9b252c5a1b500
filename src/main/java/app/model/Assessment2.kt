/*
 * Wraps an assessment record from JSON: its id, its answers keyed by question id, a completion
 * flag, and start and end times read with -1 as the fallback for an unset time.
 */
package app.model

import app.json.JsonParser
import org.json.JSONException
import org.json.JSONObject

class Assessment2(json: JSONObject) : PollableItem(json.toString()) {
    override fun getLabel(): String = assessmentId

    val assessmentId = JsonParser.optString(json, "assessment_id")!!
    val answers = JsonParser.optJsonObject(json, "assessment_answers", JSONObject())
    val startTime = JsonParser.optLong(json, "start_time", -1)
    val endTime: Long? = JsonParser.optLong(json, "end_time", -1)
    private val complete = JsonParser.optBoolean(json, "is_complete", false)

    fun isInProgress(): Boolean {
        return (endTime == null || endTime != 1L) && startTime != -1L
    }

    /**
     * Scans the answer keys one by one for an exact match and wraps that value, which must be a
     * JSON object, in an AnswerChoice. An unknown id gives an AnswerChoice over an empty object,
     * and a JSONException is rethrown unchecked.
     */
    fun getAnswer(id: String): AnswerChoice {
        return try {
            val it = answers.keys()
            while (it.hasNext()) {
                val key = it.next() as String
                if (key == id) {
                    val jobj = answers.get(key)
                    return AnswerChoice((jobj as JSONObject))
                }
            }
            AnswerChoice(JSONObject())
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

    val isComplete: Boolean
        get() = complete

    /**
     * For example, a start of 100 and an end of 160 give 60; if either time is -1 the result is 0.
     */
    fun getDuration(): Long {
        return if (endTime != null && endTime == -1L || startTime == -1L) {
            0
        } else endTime!! - startTime
    }

}
