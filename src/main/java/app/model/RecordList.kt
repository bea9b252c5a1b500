/*
 * Builds a list of StatusLabel entries from a JSON array, one per element in array order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class RecordList(post: JSONArray) : ArrayList<StatusLabel>() {
    init {
        for (i in 0..<post.length()) {
            val s = JsonParser.getObject(post, i)!!
            add(StatusLabel(s))
        }
    }
}
