/*
 * Reads a sponsor category's title, id, position and published sponsors from JSON.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class SponsorCategory(json: JSONObject) : OrderedJson(json.toString()) {

    val title: String?
    val id: String?
    override val position: Int

    /**
     * A var because SponsorCategoryList.filter2 replaces it with a filtered list on a copied
     * category.
     */
    var sponsors: SpeakerList

    init {

        this.title = JsonParser.getString(json, "title")
        this.id = JsonParser.getString(json, "id")
        this.position = JsonParser.getInt(json, "position", 0)

        val sponsors = JsonParser.getArray(json, "published_sponsors")

        this.sponsors = SpeakerList(sponsors)
    }

    companion object {
        private val LOG_TAG = "SponsorCategory"
    }
}
