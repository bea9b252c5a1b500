package app.model

import org.json.JSONObject

/**
 * Group info
 */
class GroupInfo(json: JSONObject) : JsonModel(json.toString()) {

    val id: String

    val title: String?

    private val group: AudienceSegment

    /**
     * id is required and throws through !! when null; a missing group is built from an empty
     * JSONObject.
     */
    init {

        // Get the id
        id = app.json.JsonParser.instance.getStringOrNull(json, "id")!!

        // Get the title
        title = app.json.JsonParser.instance.getStringOrNull(json, "title")

        // Get the group
        group = AudienceSegment(app.json.JsonParser.instance.getObject(json, "group", JSONObject()))
    }
}
