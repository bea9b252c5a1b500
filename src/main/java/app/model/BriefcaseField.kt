package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * One briefcase field: its id and label.
 */
class BriefcaseField(json: JSONObject) : JsonModel(json.toString()) {

    val id: String = JsonParser.getString(json, "id", "")
    val title: String = JsonParser.getString(json, "title", "")
}
