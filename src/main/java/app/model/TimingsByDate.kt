/*
 * Groups a list of time slots under one date string. The date is required, and the slots are
 * parsed from the "timings" array.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class TimingsByDate : JsonModel {

    @get:JvmName("dateValue") val date: String
    @get:JvmName("timingsValue") val timings: TimeSlotList


    fun getDate() : String
    {
        return this.date
    }
    fun getTimings() : TimeSlotList
    {
        return this.timings
    }
    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        this.date = JsonParser.instance.getOptString(jsonObject, "date")!!
        this.timings = TimeSlotList(JsonParser.instance.getJsonArray(jsonObject, "timings"))
    }
}
