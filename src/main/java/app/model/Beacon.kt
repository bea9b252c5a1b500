/*
 * Builds a beacon record from one JSON object, handing the object's JSON text to the BaseItem
 * constructor and keeping id, name, uuid and identifier as nullable strings.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Beacon : BaseItem {
    private val id: String?
    private val name: String?
    private val major: Int
    private val minor: Int
    private val uuid: String?
    private val identifier: String?

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        this.id = JsonParser.getString(jsonObject, "id")
        this.name = JsonParser.getString(jsonObject, "name")
        // Missing major or minor read as 0 rather than null, so both stay plain Ints.
        this.major = JsonParser.getIntOr(jsonObject, "major", 0)
        this.minor = JsonParser.getIntOr(jsonObject, "minor", 0)
        this.uuid = JsonParser.getString(jsonObject, "uuid")
        this.identifier = JsonParser.getString(jsonObject, "identifier")
    }
}
