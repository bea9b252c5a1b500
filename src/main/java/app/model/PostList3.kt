/*
 * Builds a list of Section objects, one per JSON array element, in array order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class PostList3(post: JSONArray) : ArrayList<Section>() {
    init {
        val size = post.length()
        for (i in 0 until size) {
            // The !! throws if an element can't be read as an object.
            val obj: JSONObject = JsonParser.getJsonObjectAt(post, i)!!
            add(Section(obj))
        }
    }
}
