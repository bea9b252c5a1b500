/*
 * Builds a list of Badge2 entries from a JSON array and sorts them; the empty constructor leaves
 * the list empty and unsorted.
 */
package app.model

import app.json.JsonParser
import java.util.Collections
import org.json.JSONArray

class SortedItemList : ArrayList<Badge2> {
    constructor() : super()
    constructor(post: JSONArray) : super() {
        for (i in 0..<post.length()) {
            val s = JsonParser.getObject(post, i)!!
            add(Badge2(s))
        }
        // Sorting runs once after every element is added, using Badge2's own ordering.
        Collections.sort<Badge2>(this)
    }
}
