package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The tracks of a session, in the server's order.
 */
class TrackList : ArrayList<Category> {

    constructor() : super()

    constructor(tracks: Collection<Category>) : super(tracks)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Category(it)) }
        }
    }
}
