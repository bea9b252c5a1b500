/*
 * A filterable list of items built from JSON, with each entry wrapped as a Survey2 and kept in the
 * order given by comparing their survey views.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class ItemList : FilterableList<Item> {

    constructor() : super()

    constructor(post: JSONArray) {
        for (i in 0 until post.length()) {
            add(Survey2(JsonParser.instance.getObject(post, i)!!))
        }
        sortWith { a, b -> a.asSurvey().compareTo(b.asSurvey()) }
    }

    override fun createEmpty(): FilterableList<Item> = ItemList(this)

    constructor(collection: Collection<Item>) : super(collection) {
        sortWith { a, b -> a.asSurvey().compareTo(b.asSurvey()) }
    }

    /**
     * A linear scan that returns the first item whose survey identity matches, or null when none
     * does.
     */
    fun findByIdentity(itemId: String): Item? {
        for (item in this) {
            if (item.asSurvey().identity == itemId) {
                return item
            }
        }
        return null
    }
}
