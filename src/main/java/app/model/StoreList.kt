/*
 * Holds stores built from a JSON array or copied from a collection, kept in the order given and
 * never sorted here.
 */
package app.model

import app.json.JsonParser
import app.base.FilterableList
import org.json.JSONArray

class StoreList : FilterableList<Store> {
    constructor(post: JSONArray) : super() {
        for (i in 0 until post.length())
            add(Store(JsonParser.instance.getObjectAt(post, i)!!))
    }

    constructor(collection: Collection<Store>) : super(collection)

    override fun createEmpty(): FilterableList<Store> {
        // Returns a new StoreList holding this list's stores.
        return StoreList(this)
    }
}
