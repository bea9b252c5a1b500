/*
 * Holds a filterable list of Exhibitor2 entries, either copied from a given collection or built
 * from a JSON array, one entry per element in array order.
 */
package app.model

import app.json.JsonParser
import app.base.FilterableList
import org.json.JSONArray

class CategoryList : FilterableList<Exhibitor2> {
    constructor(collection: MutableCollection<Exhibitor2>) : super(collection)
    constructor(categories: JSONArray) : super() {
        for (i in 0..<categories.length()) {
            val s = JsonParser.getObject(categories, i)!!
            add(Exhibitor2(s))
        }
    }

    /**
     * Returns a copy holding the current entries, not an empty list.
     */
    override fun createEmpty(): FilterableList<Exhibitor2> {
        return CategoryList(this)
    }
}
