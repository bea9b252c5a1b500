/*
 * Parses a note with an optional user id and a required item id, and uses the item id as its
 * label.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class NoteItem(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    private val userId: String?
    private val itemId: String


    init {
        userId = JsonParser.instance.getStringOrNull(jsonObject, "user_id");
        // If "item_id" is absent, the !! throws while parsing.
        itemId = JsonParser.instance.getStringOrNull(jsonObject, "item_id")!!;
    }
    override fun getLabel(): String {
     return  itemId
    }

}
