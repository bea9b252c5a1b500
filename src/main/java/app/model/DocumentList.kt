/*
 * Builds a filterable list of Document from a JSON array, one per element in order, or from an
 * existing collection.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class DocumentList : FilterableList<Document> {
    constructor(collection: Collection<Document>) : super(collection)

    constructor(post: JSONArray) : super() {
        for (i in 0..post.length() - 1) {
            val json = JsonParser.getJsonObjectAt(post, i)!!
            this.add(Document(json))
        }
    }

    /**
     * Returns a new DocumentList holding this list's current elements, built through the
     * collection constructor.
     */
    override fun createEmpty(): FilterableList<Document> {
        return DocumentList(this)
    }
}
