/*
 * Parses an item with an id, time, kind, cover strings, title, description and closed flag. It
 * also keeps a raw config object, which duration reads on demand.
 */
package app.model

import app.json.JsonParser
import java.util.Date
import org.json.JSONObject

class TelteVex(jsonObject: JSONObject) : Item(jsonObject) {
    private val telteVexId: String
    val time: Date?
    private val kind: Int
    val cover: StringList2
    val title: String
    val description: String
    val isClosed: Boolean
    private val config: JSONObject

    /**
     * Exposes the private parsed id without a second stored field.
     */
    val id: String
        get() = telteVexId
    val hasCover: Boolean
        get() = !cover.isEmpty()
    val isKindZero: Boolean
        get() = kind == 0
    val isKindOne: Boolean
        get() = kind == 1
    val isKindTwo: Boolean
        get() = kind == 2
    /**
     * Read from config on every access, and it is 15 when "duration" is absent.
     */
    val duration: Int
        get() = JsonParser.instance.getInt(config, "duration", 15)

    companion object {
        private const val NAME = "TelteVex"
    }

    init {
        val jsonParser = JsonParser.instance
        // Both "id" and "kind" are required, and the !! throws if either is missing.
        telteVexId = jsonParser.getStringOrNull(jsonObject, "id")!!
        time = jsonParser.getDate(jsonObject, "time")
        kind = jsonParser.getIntOrNull(jsonObject, "kind")!!
        cover = StringList2(jsonParser.getJsonArray(jsonObject, "cover"))
        title = jsonParser.getString(jsonObject, "title", "")
        description = jsonParser.getString(jsonObject, "description", "")
        isClosed = jsonParser.getBoolean(jsonObject, "is_closed", false)
        // A missing "config" becomes an empty object, so duration then returns 15.
        config = jsonParser.getJsonObject(jsonObject, "config", JSONObject())
    }
}
