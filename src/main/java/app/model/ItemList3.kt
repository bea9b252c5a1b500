/*
 * Holds OfflineGame items in a FilterableList, sorted by their natural order whenever it is built
 * from a collection or a JSON array.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray
import java.util.Collections

public class ItemList3 : FilterableList<OfflineGame> {

    public constructor() {
    }

    public constructor(collection: Collection<OfflineGame>) : super(collection) {
        Collections.sort(this)
    }

    public constructor(post: JSONArray) {
        val count = post.length()
        for (i in 0 until count) {
            val `object` = JsonParser.getObjectAt(post, i)
            add(OfflineGame(`object`!!))
        }
        Collections.sort(this)
    }

    override fun createEmpty(): FilterableList<OfflineGame> {
        // Returns a new sorted list that holds this list's current items.
        return ItemList3(this)
    }

    /**
     * Linear scan that returns the first item with a matching id, or null.
     */
    public fun findById(itemId: String): OfflineGame? {
        for (item in this) {
            if (item.id == itemId) {
                return item
            }
        }
        return null
    }
}
