package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The engagement items (polls, surveys, assessments, puzzles, …) of an engagement feature, in the
 * order the server sends them.
 */
class EngagementItem : ArrayList<Item> {

    constructor() : super()

    constructor(array: JSONArray) : super() {
        for (i in 0 until array.length()) {
            add(Item(JsonParser.getObject(array, i)!!))
        }
    }
}
