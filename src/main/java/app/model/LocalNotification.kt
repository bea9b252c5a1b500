package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A reminder the device shows itself at a given time.
 */
class LocalNotification(json: JSONObject) : JsonModel(json.toString()) {

    val title: String = JsonParser.getString(json, "title", "")
    val message: String = JsonParser.getString(json, "message", "")
    val time: java.util.Date = JsonParser.getDate(json, "time")
}
