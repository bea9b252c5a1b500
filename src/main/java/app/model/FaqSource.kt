package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The FAQ sections of one tab, in the server's order.
 */
class FaqSource : ArrayList<FaqSection> {

    constructor() : super()

    constructor(items: Collection<FaqSection>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(FaqSection(it)) }
        }
    }
}
