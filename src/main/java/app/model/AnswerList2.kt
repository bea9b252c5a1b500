/*
 * Keeps ConnectionIdentity entries built one per JSON array element, and returns the entry only
 * when the list holds exactly one.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class AnswerList2 : ArrayList<ConnectionIdentity> {
    constructor() : super()

    constructor(post: JSONArray) : this() {
        for (i in 0 until post.length()) {
            val obj = JsonParser.instance.getJsonObjectAt(post, i)
            add(ConnectionIdentity(obj!!))
        }
    }

    fun getSingle(): ConnectionIdentity? {
        if (size == 1)
            return get(0)
        return null
    }
}
