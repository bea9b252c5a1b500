/*
 * Builds TimeSlot models from each object of a JSON array, in array order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class TimeSlotList : java.util.ArrayList<TimeSlot> {

    constructor(post: JSONArray) {
        for (i in 0..(post.length() - 1)) {
            add(TimeSlot(JsonParser.getJsonObject(post, i)!!))
        }
    }
}
