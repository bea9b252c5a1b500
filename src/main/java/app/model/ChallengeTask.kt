/*
 * Holds one challenge task read from a JSON object, keeping the raw text in the OrderedJson base
 * and the parsed fields here. Nested puzzle, location and question bank objects are built only
 * when their keys hold objects, and the numeric challenge_type picks which isType check is true.
 * scoreFor combines the task's points with a ChallengeProgress: a task that is not type two
 * returns its flat points, while a type two task looks up an answer for each bank question and
 * scales its points by the share that match.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class ChallengeTask : OrderedJson {

    private val taskId: String
    private val taskTitle: String
    private val puzzle: Puzzle?
    @get:JvmName("locationValue") val location: Venue3?
    private val qrCodeText: String?
    val questionBank: QuestionBank?
    @get:JvmName("descriptionValue") val description: String
    private val challengeType: Int
    @get:JvmName("checkinRadiusValue") val checkinRadius: Int
    private val points: Int
    public override val position: Int

    public constructor(json: JSONObject): super(json.toString()) {
        // title and id are required: if the parser yields null for either, the !! throws and no
        // task is built.
        taskTitle = JsonParser.getString(json, "title")!!
        description = JsonParser.getStringOrDefault(json, "description", "")
        challengeType = JsonParser.getIntOrDefault(json, "challenge_type", 0)
        taskId = JsonParser.getString(json, "id")!!
        puzzle = if (JsonParser.getObjectOrNull(json, "puzzle") == null) null else Puzzle(JsonParser.getObjectOrNull(json, "puzzle")!!)
        location = if (JsonParser.getObjectOrNull(json, "location") == null) null else Venue3(JsonParser.getObjectOrNull(json, "location")!!)
        qrCodeText = JsonParser.getString(json, "qr_code_text")
        questionBank = if (JsonParser.getObjectOrNull(json, "question_bank") != null) {
            QuestionBank(JsonParser.getObjectOrNull(json, "question_bank")!!)
        } else {
            null
        }
        // A missing checkin_radius becomes 10, while a missing challenge_type, position or points
        // becomes 0.
        checkinRadius = JsonParser.getIntOrDefault(json, "checkin_radius", 10)
        position = JsonParser.getIntOrDefault(json, "position", 0)
        points = JsonParser.getIntOrDefault(json, "points", 0)
    }

    public val id: String
        get() = taskId

    public val title: String
        get() = taskTitle

    public fun getLocation(): Venue3? {
        return location
    }

    public fun getCheckinRadius(): Int {
        return checkinRadius
    }

    public fun getDescription(): String {
        return description
    }

    /**
     * Needs a question bank; on a task without one, the !! throws NullPointerException.
     */
    public fun questionList(): AnswerList {
        return (questionBank!!).questions
    }

    public fun getQuestionCount(): Int {
        return questionList().size
    }

    // Type two tasks award points in proportion to the correctly answered questions.
    public fun scoreFor(challengeTaskAnswers: ChallengeProgress): Int {
        if (!isTypeTwo()) {
            return points
        }
        val questionList = questionList()
        var correctCount = 0
        for (question in questionList) {
            val answer = challengeTaskAnswers.findAnswer(question.id)
            // Each question is turned through its string form into a SurveyQuestion so
            // matchesAnswer can judge the stored answer; a question with no answer counts as
            // wrong.
            if (answer != null && SurveyQuestion(JSONObject(question.toString())).matchesAnswer(answer)) {
                correctCount++
            }
        }
        // Example: 10 points with 2 of 3 correct gives 10*2/3 = 6.67, rounded to 7. With an empty
        // question list the float division yields NaN, which Math.round turns into 0.
        return Math.round((points.toFloat() * correctCount / questionList.size).toDouble()).toInt()
    }

    public fun getPuzzle(): Puzzle? {
        return puzzle
    }

    public fun getQrCodeText(): String? {
        return qrCodeText
    }

    public fun hasPoints(): Boolean = points != 0

    public fun isTypeOne(): Boolean = challengeType == 1

    public fun isTypeFour(): Boolean = challengeType == 4

    public fun isTypeThree(): Boolean = challengeType == 3

    public fun isTypeTwo(): Boolean = challengeType == 2

    public fun isTypeZero(): Boolean = challengeType == 0

    companion object {
        private val TAG: String = "ChallengeTask"

        fun getTag(): String {
            return TAG
        }

        fun defaultType(): String {
            return TAG
        }

    }
}
