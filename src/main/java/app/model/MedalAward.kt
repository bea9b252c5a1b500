/*
 * Parses a medal award: an id and a medal are required, while points fall back to 0 when missing.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class MedalAward : JsonModel {


    private val id: String
    @get:JvmName("medalValue") val medal: Achievement
    @get:JvmName("pointsValue") val points: Int
    fun getMedal(): Achievement
    {
        return this.medal
    }

    fun getPoints() : Int
    {
        return this.points
    }

    fun getId() : String
    {
        return this.id
    }

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        // Both !! calls throw a NullPointerException during construction if "id" or
        // "offline_game_medal" comes back null.
        this.id = JsonParser.instance.getOptString(jsonObject, "id")!!
        this.medal = Achievement(JsonParser.instance.getOptJsonObject(jsonObject, "offline_game_medal")!!)
        this.points = JsonParser.instance.getInt(jsonObject, "points", 0)


    }
}
