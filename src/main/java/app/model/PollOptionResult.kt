/*
 * Parses one option's tally: the option label falls back to "", votes fall back to 0, and the id
 * is required.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class PollOptionResult : JsonModel {

    private val option: String
    @get:JvmName("idValue") val id: String
    @get:JvmName("votesValue") val votes: Int

    fun getOption() : String
    {
        return this.option
    }

    fun getVotes() : Int
    {
        return this.votes
    }

    fun getId() : String
    {
        return this.id
    }

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        this.option = JsonParser.instance.getString(jsonObject, "option", "")
        // The !! throws a NullPointerException during construction when "id" comes back null.
        this.id = JsonParser.instance.getOptString(jsonObject, "id")!!
        this.votes = JsonParser.instance.getInt(jsonObject, "votes", 0)


    }
}
