/*
 * Reads one challenge task's progress record from JSON: task ID, assessment answers, completion
 * flag, photo link and move count, with the task ID used as the polling label. findAnswer looks up
 * a single answer object by question ID inside assessmentAnswers.
 */
package app.model

import app.json.JsonParser
import org.json.JSONException
import org.json.JSONObject

class ChallengeProgress(json: JSONObject) : PollableItem(json.toString()) {
    private val challengeTaskId: String
    val assessmentAnswers: JSONObject
    val isComplete: Boolean
    val photoUrl: String?
    val moves: Int?


    override fun getLabel(): String {
        return challengeTaskId
    }

    init {
        // The !! throws NullPointerException if the parser yields null for challenge_task_id, so a
        // record without it can't be built.
        challengeTaskId = JsonParser.getString(json, "challenge_task_id")!!
        assessmentAnswers = JsonParser.getJsonObject(json, "assessment_answers", JSONObject())
        isComplete = JsonParser.getBoolean(json, "is_complete", false)
        photoUrl = JsonParser.getString(json, "photo_url")
        // -1 is passed as the default, so moves holds -1 rather than null when the parser falls
        // back.
        moves = JsonParser.getInt(json, "moves", -1)
    }

    /**
     * Walks the keys until one equals id. A value that isn't a JSONObject throws
     * ClassCastException. When nothing matches, it returns a QuizQuestion built from an empty
     * JSONObject, so the result is never null.
     */
    fun findAnswer(id: String): QuizQuestion? {
        val keys: Iterator<*> = assessmentAnswers.keys()
        try {
            while (keys.hasNext()) {
                val questionId = keys.next() as String
                if (questionId == id) {
                    return QuizQuestion(assessmentAnswers.get(questionId) as JSONObject)
                }
            }
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
        return QuizQuestion(JSONObject())
    }
}
