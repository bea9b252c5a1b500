package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * Ids of the profile fields shown on a user's card, in display order.
 */
class DisplayProfileFieldList : ArrayList<String> {

    constructor() : super()

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getStringAt(json, i)?.let { add(it) }
        }
    }
}
