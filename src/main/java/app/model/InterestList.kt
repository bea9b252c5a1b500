package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * Interests (id and name) an organisation offers or a user picked.
 */
class InterestList : ArrayList<Category> {

    constructor() : super()

    constructor(items: Collection<Category>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Category(it)) }
        }
    }

    /** The same interests as option categories (id and name); entries without an id are left out. */
    fun toCategoryList(): CategoryList3 =
        CategoryList3(filter { it.id != null }.map { Category2(org.json.JSONObject().put("id", it.id).put("name", it.name ?: "")) })
}
