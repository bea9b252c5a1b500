/*
 * Reads the subject of a note or bookmark from one JSON object, fixing each field once at
 * construction with a fallback value per key.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * What a note or bookmark is about: the item's id and name.
 */
class EntityInfo(json: JSONObject) : JsonModel(json.toString()) {

    val id: String = JsonParser.getString(json, "id", "")
    /**
     * Prefers "name", then "title", then ""; subtitle repeats this resulting name when it has none
     * of its own.
     */
    val name: String = JsonParser.getString(json, "name", JsonParser.getString(json, "title", ""))
    val subtitle: String = JsonParser.getString(json, "subtitle", name)
    val identity: String = JsonParser.getString(json, "identity", id)
    val featureSelectionId: String? = JsonParser.getStringOrNull(json, "feature_selection_id")
    private val imageUrl: String? = JsonParser.getStringOrNull(json, "image_url")

    fun getImageUrl(): String? = imageUrl
}
