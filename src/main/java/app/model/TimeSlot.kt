/*
 * Parses a bookable time slot from JSON and formats its start and end for display.
 */
package app.model

import app.util.DateFormatter
import app.json.JsonParser
import org.json.JSONObject

class TimeSlot : JsonModel {

    val startTime: String
    val endTime: String
    val isBooked: Boolean

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        startTime = JsonParser.getString(jsonObject, "start_time")!!
        endTime = JsonParser.getString(jsonObject, "end_time")!!
        isBooked = JsonParser.getBoolean(jsonObject, "booked", false)
    }

    /**
     * Parses both stored strings with DateFormatter and reformats them, joined as "start - end".
     */
    fun getTimeRange(): String {
        return DateFormatter.format(DateFormatter.parse(startTime)) + " - " + DateFormatter.format(DateFormatter.parse(endTime))
    }
}
