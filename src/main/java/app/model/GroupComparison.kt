/*
 * Reads a comparison between two audience segments from JSON, keeping the raw text in the
 * JsonModel base.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class GroupComparison : JsonModel {

    private val id: String?
    private val name: String?
    @get:JvmName("comparisonValue") val comparison: CustomField?
    @get:JvmName("fromGroupValue") val fromGroup: AudienceSegment
    @get:JvmName("toGroupValue") val toGroup: AudienceSegment

    public constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        this.id = JsonParser.getString(jsonObject, "id")
        this.name = JsonParser.getString(jsonObject, "name")
        // comparison stays null when the key does not hold an object.
        this.comparison = if (JsonParser.getObjectOrNull(jsonObject, "comparison") == null) null else CustomField(JsonParser.getObjectOrNull(jsonObject, "comparison")!!)
        // A missing from_group or to_group yields a segment built from an empty object, so neither
        // group is ever null.
        this.fromGroup = AudienceSegment(JsonParser.getObjectOrDefault(jsonObject, "from_group", JSONObject()))
        this.toGroup = AudienceSegment(JsonParser.getObjectOrDefault(jsonObject, "to_group", JSONObject()))
    }

    public fun getComparison(): CustomField? {
        return this.comparison
    }

    public fun getFromGroup(): AudienceSegment {
        return this.fromGroup
    }

    public fun getToGroup(): AudienceSegment {
        return this.toGroup
    }
}
