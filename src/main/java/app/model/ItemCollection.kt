/*
 * Holds a filterable list of Exhibitor entries built from a JSON array, a collection or nothing.
 * It looks entries up by id and gathers every exhibitor's categories into one read-only collection
 * without repeated ids.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import views.ViewUtils
import org.json.JSONArray

class ItemCollection : FilterableList<Exhibitor> {
    constructor() : super()
    constructor(post: JSONArray) : super() {
        for (i in 0..<post.length()) {
            val s = JsonParser.getObject(post, i)!!
            val n = Exhibitor(s)
            add(n)
        }
    }

    constructor(collection: Collection<Exhibitor>) : super(collection)

    /**
     * Returns a copy holding the current entries, not an empty list.
     */
    override fun createEmpty(): FilterableList<Exhibitor> {
        return ItemCollection(this)
    }

    fun findItem(itemId: String): Exhibitor? {
        // Either the identity or the id may match, and the first matching entry in list order is
        // returned.
        for (exhibitor: Exhibitor in this) if (exhibitor.identity == itemId || exhibitor.id == itemId) return exhibitor
        return null
    }

    /**
     * Categories are gathered in exhibitor order, so with duplicate ids the one from the earliest
     * exhibitor is kept.
     */
    fun mergeCategories(): CategoryCollection {
        val categories: MutableList<ExhibitorCategory> = ArrayList<ExhibitorCategory>()
        for (exhibitor: Exhibitor in this) categories.addAll(exhibitor.categories)
        // A null id is a key too, so only the first category without an id survives.
        val set = HashSet<String?>()

        val mergedCategories = ArrayList<ExhibitorCategory>()

        // keep only the first category for each id
        for (category: ExhibitorCategory in categories) {
            if (set.add(category.id)) mergedCategories.add(category)
        }

        // The merged list is made read-only before being handed to the category collection.
        val categoryImmutableList = ViewUtils.toImmutableList<ExhibitorCategory>(mergedCategories)

        return CategoryCollection(categoryImmutableList)
    }
}
