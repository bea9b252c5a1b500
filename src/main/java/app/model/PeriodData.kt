/*
 * Keeps the JSON object it was built from and returns that same object from getJson. Building
 * fails when period reads as null.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class PeriodData(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    private val period = JsonParser.getString(jsonObject, "period")!!
    private val jsonObj = jsonObject

    fun getJson(): JSONObject = jsonObj
}
