/*
 * Builds a list of store groups from a JSON array, one per element in order, and returns the group
 * only when exactly one is present.
 */
package app.model

import org.json.JSONArray
import app.json.JsonParser

class CategoryList2: ArrayList<StoreGroup> {

    constructor() : super()

    constructor(categories: JSONArray) : super() {
        for (i in 0 until categories.length()) {
            val jsonObject = JsonParser.getJSONObject(categories, i)
            this.add(StoreGroup(jsonObject!!))
        }
    }

    fun getOnlyCategory(): StoreGroup? {
        return if (size == 1) this[0] else null
    }
}
