/*
 * Reads a badge's id, title and image URL from JSON and passes the JSON text to OrderedJson; if
 * the parser returns null for the id, the !! assertion throws.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Badge(jsonObject: JSONObject) : OrderedJson(jsonObject.toString()) {

    val id: String
    val title: String?
    val imageUrl: String?


    init {
        id = JsonParser.instance.getString(jsonObject, "id")!!
        title = JsonParser.instance.getString(jsonObject, "title")
        imageUrl = JsonParser.instance.getString(jsonObject, "image_url")
    }

    /**
     * Fixed at 0 for every badge, whatever the JSON holds.
     */
    override val position: Int get() {
        return 0
    }

    companion object {
        private const val TAG = "Badge"

    }

}
