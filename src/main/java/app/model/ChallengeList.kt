package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The challenges of a challenge feature, in the order the server sends them.
 */
class ChallengeList : ArrayList<Item> {

    constructor() : super()

    constructor(array: JSONArray) : super() {
        for (i in 0 until array.length()) {
            add(Challenge(JsonParser.getObject(array, i)!!))
        }
    }

    fun findChallenge(identity: String?): Challenge? {
        return firstOrNull { it is Challenge && it.identity == identity } as Challenge?
    }
}
