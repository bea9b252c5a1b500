package app.model

import org.json.JSONArray
import app.json.JsonParser
import Wi.f_2

class DayEntryList: SessionList2 {
    constructor() : super()

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length()) {
            val jsonObject = JsonParser.getJSONObject(post, i)
            this.add(SlotRequest(jsonObject!!))
        }
    }

    fun filterByDay(day: f_2): DayEntryList {
        val list = DayEntryList()
        for (entry in this) {
            // An entry matches only when both h0 and e0 agree with the given day.
            if (entry.date.h0() == day.h0() && entry.date.e0() == day.e0()) {
                list.add(entry)
            }
        }
        return list
    }
}
