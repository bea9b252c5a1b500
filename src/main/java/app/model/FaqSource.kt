package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The sections of one info or FAQ tab, in the server's order.
 */
class FaqSource : ArrayList<Announcement> {

    constructor() : super()

    constructor(items: Collection<Announcement>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Announcement(it)) }
        }
    }
}
