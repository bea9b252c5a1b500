package app.model

import org.json.JSONArray
import app.json.JsonParser
import java.time.LocalDate

class DayEntryList: SessionList2 {
    constructor() : super()

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length()) {
            val jsonObject = JsonParser.getJSONObject(post, i)
            this.add(SlotRequest(jsonObject!!))
        }
    }

    /** The days of the entries, earliest first, each once. */
    fun getDates(): List<LocalDate> = map { it.date }.distinct().sorted()

    fun filterByDay(day: LocalDate): DayEntryList {
        val list = DayEntryList()
        for (entry in this) {
            // An entry matches only when both the year and the day of the year agree with the given day.
            if (entry.date.year == day.year && entry.date.dayOfYear == day.dayOfYear) {
                list.add(entry)
            }
        }
        return list
    }
}
