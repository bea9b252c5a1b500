package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * A user's badges.
 */
class BadgeList : ArrayList<Badge> {

    constructor() : super()

    constructor(items: Collection<Badge>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Badge(it)) }
        }
    }

    /**
     * Index of the badge with the same id, or -1.
     */
    fun positionOf(badge: Badge): Int = indexOfFirst { it.id == badge.id }
}
