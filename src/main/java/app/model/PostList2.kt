package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The places of an info feature; the feature shows its one place.
 */
class PostList2 : ArrayList<Place> {

    constructor() : super()

    constructor(places: JSONArray) : super() {
        for (i in 0 until places.length()) {
            JsonParser.getJsonObjectAt(places, i)?.let { add(Place(it)) }
        }
    }

    /**
     * The place to show, or null before one was loaded.
     */
    fun single(): Place? = firstOrNull()
}
