/*
 * Models one typed entry whose scalar fields are read once at construction, while each as* call
 * rebuilds a model from the stored JSON text. The is* checks compare type with the companion
 * constants exactly, case included. The as* builders do not check type themselves, so matching
 * them to the right is* check is left to the caller.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * One engagement or activity entry: its "type" says which model the JSON is, and the as* methods
 * build that model from the same JSON ("item" when the entry wraps it, else the entry itself).
 * Activity log entries also carry two grouping keys and two counts.
 */
open class Item(json: JSONObject) : JsonModel(json.toString()) {

    val type: String? = JsonParser.getStringOrNull(json, "type")
    val itemId: String? = JsonParser.getStringOrNull(json, "item_id")
    @get:JvmName("getItemBody")
    val body: String? = JsonParser.getStringOrNull(json, "body")
    @get:JvmName("getItemUserName")
    val userName: String? = JsonParser.getStringOrNull(json, "user_name")
    val count: Int = JsonParser.getInt(json, "count", 0)
    private val firstKey: String = JsonParser.getString(json, "first_key", "")
    private val secondKey: String = JsonParser.getString(json, "second_key", "")
    /**
     * These may be null, unlike count, which has 0 as its fallback.
     */
    private val firstCount: Int? = JsonParser.getIntOrNull(json, "first_count")
    private val secondCount: Int? = JsonParser.getIntOrNull(json, "second_count")

    /**
     * Parses the stored text anew on each call, so every built model gets its own JSONObject; an
     * entry without an "item" object is used whole.
     */
    private fun source(): JSONObject {
        val json = JSONObject(this.json)
        return JsonParser.getObjectOrNull(json, "item") ?: json
    }

    fun firstKey(): Any = firstKey

    fun secondKey(): Any = secondKey

    fun firstCount(): Int? = firstCount

    fun secondCount(): Int? = secondCount

    fun isPoll(): Boolean = type == TYPE_POLL

    fun isSurvey(): Boolean = type == TYPE_SURVEY

    fun isAssessment(): Boolean = type == TYPE_ASSESSMENT

    fun isPuzzle(): Boolean = type == TYPE_PUZZLE

    fun isTelteVex(): Boolean = type == TYPE_TELTEVEX

    fun isChallenge(): Boolean = type == TYPE_CHALLENGE

    fun isOfflineGame(): Boolean = type == TYPE_OFFLINE_GAME

    fun asPoll(): Poll = Poll(source())

    fun asSurvey(): Survey2 = Survey2(source())

    /**
     * asEvent builds an Assessment; asSession and asChallenge both build a Challenge from the same
     * source.
     */
    fun asEvent(): Assessment = Assessment(source())

    fun asPuzzle(): Puzzle = Puzzle(source())

    fun asTelteVex(): TelteVex = TelteVex(source())

    fun asSession(): Challenge = Challenge(source())

    fun asOfflineGame(): OfflineGame = OfflineGame(source())

    fun asChallenge(): Challenge = Challenge(source())

    /**
     * These are the exact type strings the is* checks expect.
     */
    companion object {
        const val TYPE_POLL = "Poll"
        const val TYPE_SURVEY = "Survey"
        const val TYPE_ASSESSMENT = "Assessment"
        const val TYPE_PUZZLE = "Puzzle"
        const val TYPE_TELTEVEX = "TelteVex"
        const val TYPE_CHALLENGE = "Challenge"
        const val TYPE_OFFLINE_GAME = "OfflineGame"
    }
}
