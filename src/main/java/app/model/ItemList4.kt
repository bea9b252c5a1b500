/*
 * Filterable list of Job models, built empty, from a collection, or from a JSON array.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class ItemList4 : FilterableList<Job> {
    constructor() : super()

    constructor(collection: Collection<Job>) : super(collection)

    constructor(post: JSONArray) {
        for (i in 0..(post.length() - 1)) {
            add(Job(JsonParser.getJsonObject(post, i)!!))
        }
    }

    /**
     * Passes this list to the collection constructor, so the result starts with these jobs.
     */
    override fun createEmpty(): ItemList4 {
        return ItemList4(this)
    }
}
