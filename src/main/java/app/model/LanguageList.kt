/*
 * Builds a list of Language objects from a JSON array, or an empty list through the no-argument
 * constructor.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class LanguageList() : ArrayList<Language>() {
    constructor(post: JSONArray) : this() {
        for (i in 0 until post.length()) {
            val jsonObject = JsonParser.instance.getJsonObjectAt(post, i)!!
            this.add(Language(jsonObject))
        }
    }
}
