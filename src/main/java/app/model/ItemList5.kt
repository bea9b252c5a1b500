/*
 * Builds a list of TimingsByDate, one for each JSON object in the array, in array order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class ItemList5(post: JSONArray) : ArrayList<TimingsByDate>() {
    init {
        for (i in 0 until post.length()) {
            val jsonObject = JsonParser.instance.getJsonObjectAt(post, i)!!
            this.add(TimingsByDate(jsonObject))
        }
    }
}
