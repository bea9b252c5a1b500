package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * A person's free meeting slots, one entry per day.
 */
class SlotDayList(post: JSONArray) : ArrayList<TimingsByDate>() {

    init {
        for (i in 0 until post.length()) {
            add(TimingsByDate(JsonParser.getJsonObject(post, i)!!))
        }
    }
}
