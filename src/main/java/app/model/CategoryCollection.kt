/*
 * Wraps ExhibitorCategory items in a FilterableList and can build them from a JSON array, one
 * element per index.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class CategoryCollection: FilterableList<ExhibitorCategory> {
    constructor() : super()
    constructor(collection: Collection<ExhibitorCategory>) : super(collection)

    // create a category collection from a collection of category objects in JSON format
    constructor(categories: JSONArray) : super() {
        for (index in 0 until categories.length()) {
            // Elements are added in array order, and a null lookup stops construction with
            // NullPointerException.
            val categoryJSONObject = JsonParser.instance.getJSONObject(categories, index)!!
            val category = ExhibitorCategory(categoryJSONObject)
            this.add(category)
        }
    }

    override fun createEmpty() = CategoryCollection(this)
}
