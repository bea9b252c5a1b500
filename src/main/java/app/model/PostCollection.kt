/*
 * Turns a JSON array into a filterable list of Notification, one per element in order.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class PostCollection : FilterableList<Notification> {

    constructor() : super()

    constructor(post: JSONArray) : super() {
        for (i in 0..post.length() - 1) {
            val json = JsonParser.getJsonObjectAt(post, i)!!
            this.add(Notification(json))
        }
    }

    /**
     * Despite its name, this returns a new PostCollection filled with all of this list's elements,
     * a shallow copy that shares the same Notification objects.
     */
    override fun createEmpty(): FilterableList<Notification> {
        return PostCollection().apply {
            addAll(this@PostCollection)
        }
    }

}
