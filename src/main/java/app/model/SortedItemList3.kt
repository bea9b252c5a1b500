/*
 * Builds a list of StandingEntry objects from a JSON array and sorts it once, in their natural
 * order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

class SortedItemList3(post: JSONArray) :
    ArrayList<StandingEntry>() {
    init {
        val size = post.length()
        for (i in 0 until size) {
            val obj: JSONObject = JsonParser.getJsonObjectAt(post, i)!!
            add(StandingEntry(obj))
        }
        // Sorting happens only here, so items added later keep their insertion position.
        Collections.sort(this)
    }
}
