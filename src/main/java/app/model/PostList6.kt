/*
 * Turns a JSON array into a list of Survey in array order; the no-argument constructor gives an
 * empty list.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class PostList6 : ArrayList<Survey> {

    constructor() : super()

    constructor(post: JSONArray) : this() {
        for (index in 0 until post.length()) {
            val jsonObject = JsonParser.getJsonObjectAt(post, index)!!
            add(Survey(jsonObject))
        }
    }

}
