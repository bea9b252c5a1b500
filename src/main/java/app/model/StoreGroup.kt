/*
 * Parses a store group's id, cover list, categories and sub-categories from JSON into read-only
 * fields; the id may stay null when the key is missing.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class StoreGroup(json: JSONObject) : JsonModel(json.toString()) {
    private val id    : String?
    val cover         : StringList2
    val categories    : CategoryList
    val subCategories : CategoryList

    init {
        id             = JsonParser.instance.getStringOrNull(json, "id")
        cover          = StringList2(JsonParser.instance.getArray(json, "cover"))
        categories     = CategoryList(JsonParser.instance.getArray(json, "categories"))
        subCategories  = CategoryList(JsonParser.instance.getArray(json, "sub_categories"))
    }
}
