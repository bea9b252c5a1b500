/*
 * Parses a reference to an item with an optional user, album and feature selection. It labels
 * itself by the item id.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class ItemReference(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    private val userId: String?
    private val itemId: String
    val albumId: String?
    private val featureSelectionId: String?


    init {
        userId = JsonParser.instance.getStringOrNull(jsonObject, "user_id");
        // The "item_id" key is required: if it is absent, the !! throws while the object is built.
        itemId = JsonParser.instance.getStringOrNull(jsonObject, "item_id")!!;
        albumId = JsonParser.instance.getStringOrNull(jsonObject, "album_id");
        featureSelectionId = JsonParser.instance.getStringOrNull(jsonObject, "feature_selection_id");
    }
    /**
     * The label is the raw item id, which the constructor guarantees is non-null.
     */
    override fun getLabel(): String {
        return  itemId
    }

}
