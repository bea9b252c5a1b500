/*
 * A filterable list of Assessment that sorts itself by the elements' natural order when it is
 * built from a collection or a JSON array.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import java.util.Collections
import org.json.JSONArray

class SortedItemList4 : FilterableList<Assessment> {

    constructor() : super()

    constructor(collection: Collection<Assessment>) : super(collection) {
        Collections.sort(this)
    }

    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length()) {
            val jsonObject = JsonParser.getJsonObjectAt(post, i)!!
            add(Assessment(jsonObject))
        }
        Collections.sort(this)
    }

    /**
     * Goes through the collection constructor, so the result holds this list's items in sorted
     * order.
     */
    override fun createEmpty(): FilterableList<Assessment> = SortedItemList4(this)

    /**
     * Returns the first item whose identity equals itemId, or null.
     */
    fun findItemById(itemId: String): Assessment? {
        for (i in this) {
            if (i.identity == itemId) {
                return i
            }
        }
        return null
    }
}
