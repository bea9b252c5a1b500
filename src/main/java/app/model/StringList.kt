/*
 * Copies a JSON array of strings in order and converts it back into a JSONArray; a null element
 * throws.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class StringList : ArrayList<String> {
    constructor() : super()

    constructor(post: JSONArray) {
        for (i in 0 until post.length()) add(JsonParser.instance.getString(post, i)!!)
    }

    fun toJsonArray(): JSONArray = JSONArray(this)
}
