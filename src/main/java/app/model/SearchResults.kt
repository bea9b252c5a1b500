package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The search answer: one EventContent per result kind, read in array order. Items are addressed
 * by one flat position running through every content's items in turn.
 */
class SearchResults : ArrayList<EventContent> {

    constructor() : super()

    constructor(results: JSONArray) : super() {
        for (i in 0 until results.length()) {
            val obj = JsonParser.getObjectAt(results, i)!!
            super.add(EventContent(obj))
        }
    }

    fun totalItems(): Int {
        return sumOf { it.countContent() }
    }

    /**
     * Gives the kind of the content holding the item at position, and the item itself.
     */
    fun getItemAt(position: Int): Pair<String, Any?> {
        var index = position
        for (content in this) {
            val count = content.countContent()
            if (index < count) {
                return Pair(content.kind, content.getItem(index))
            }
            index -= count
        }
        throw IndexOutOfBoundsException("No search result at $position")
    }
}
