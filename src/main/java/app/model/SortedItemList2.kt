/*
 * Builds FaqSection objects from a JSON array and sorts them by their natural order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import java.util.Collections

class SortedItemList2 : ArrayList<FaqSection> {

    public constructor() {
    }

    public constructor(post: JSONArray) {
        val count = post.length()
        for (i in 0 until count) {
            val `object` = JsonParser.getObjectAt(post, i)
            add(FaqSection(`object`!!))
        }
        Collections.sort(this)
    }

    /**
     * Returns null on an empty list instead of throwing.
     */
    public fun first(): FaqSection? {
        if (size > 0) {
            return get(0)
        }
        return null
    }
}
