package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The networking spaces of a networking feature.
 */
class VenueList : ArrayList<Venue> {

    constructor() : super()

    constructor(items: Collection<Venue>) : super(items)

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length()) {
            add(Venue(JsonParser.getJsonObject(post, i)!!))
        }
    }

    /** The open spaces. */
    fun withStatusOpen(): VenueList = VenueList(filter { it.isOpen() })

    /** The open speed-networking space, if there is one. */
    fun firstPrimary(): Venue? = firstOrNull { it.isOpen() && it.isPrimary() }
}
