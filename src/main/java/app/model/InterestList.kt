package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * Interests (id and name) an organisation offers or a user picked.
 */
class InterestList : ArrayList<Category> {

    constructor() : super()

    constructor(items: Collection<Category>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Category(it)) }
        }
    }
}
