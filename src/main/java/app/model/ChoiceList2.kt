/*
 * Turns each element of a JSON array into a Profile, in array order, and yields that profile only
 * when the list holds exactly one.
 */
package app.model

import org.json.JSONArray
import app.json.JsonParser

class ChoiceList2: ArrayList<Profile> {

    constructor() : super()

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length()) {
            val jsonObject = JsonParser.getJSONObject(post, i)
            this.add(Profile(jsonObject!!))
        }
    }

    fun getOnlyChoice(): Profile? {
        return if (size == 1) this[0] else null
    }
}
