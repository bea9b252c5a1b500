/*
 * Builds a list of Link objects, one per JSON array element, and returns the link only when
 * exactly one is present.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class LinkList : ArrayList<Link> {
    constructor() : super()

    constructor(post: JSONArray) : this() {
        for (i in 0 until post.length()) {
            val obj = JsonParser.instance.getJsonObjectAt(post, i)
            add(Link(obj!!))
        }
    }

    fun getSingle(): Link? {
        if (size == 1)
            return get(0)
        return null
    }
}
