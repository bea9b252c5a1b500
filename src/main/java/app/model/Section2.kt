/*
 * Parses a sortable section from JSON, with its audience group, position, title and required id.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Section2 : OrderedJson {
    val group: AudienceSegment

    /**
     * Feeds OrderedJson's compareTo; a missing position counts as 0.
     */
    override val position: Int
    val title: String
    val id: String
    private val searchOnly: Boolean

    constructor(json: JSONObject) : super(json.toString()) {
        group = AudienceSegment(JsonParser.getJsonObjectOr(json, "group", JSONObject()))
        position = JsonParser.getInt(json, "position", 0)
        // Falls back to the group's name when no title is given
        title = if (!JsonParser.getStringOr(json, "title", "").isBlank()) JsonParser.getStringOr(json, "title", "") else group.name
        // Id is required: a null from JsonParser fails the !! and aborts construction.
        id = JsonParser.getString(json, "id")!!
        searchOnly = JsonParser.getBoolean(json, "is_search_only", false)
    }
}
