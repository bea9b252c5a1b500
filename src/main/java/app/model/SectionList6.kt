/*
 * Holds Question2 sections, each of which exposes the profile fields visible to a given user. The
 * methods treat those fields as one flat sequence across the sections in list order.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class SectionList6 : FilterableList<Question2> {
    constructor() : super()

    constructor(referenceList: Collection<Question2>) : super(referenceList)

    constructor(post: JSONArray) : this() {
        for (i in 0 until post.length()) {
            val obj = JsonParser.instance.getJsonObjectAt(post, i)
            add(Question2(obj!!))
        }
    }

    override fun createEmpty(): FilterableList<Question2> {
        // Returns a new list holding every question, built through the collection constructor.
        return SectionList6(this)
    }

    // Maps a flat index over the fields of all sections to the field it points at.
    fun findItemAt(i: Int, user: User2): ProfileField? {
        var previousCounts = 0
        for (item in this) {
            val shiftedIndex = i - previousCounts
            // Example: with sections of 2 and 3 visible fields, index 3 gives shiftedIndex 1 in
            // the second section. An index past the total returns null.
            if (shiftedIndex < item.filterFieldsFor(user).size) {
                return item.filterFieldsFor(user)[shiftedIndex]
            }
            previousCounts += item.filterFieldsFor(user).size
        }
        return null
    }

    fun indexOfSection(i: Int, user: User2): Int {
        var previousCounts = 0
        this@SectionList6.forEachIndexed { index, item ->
            val shiftedIndex = i - previousCounts
            // Same walk as findItemAt but using countFieldsFor. Returns the section's position, or
            // -1 when the index is past the end.
            if (shiftedIndex < item.countFieldsFor(user)) {
                return index
            }
            previousCounts += item.countFieldsFor(user)
        }
        return -1
    }

    fun countFor(user: User2): Int {
        var count = 0
        for (item in this) {
            count += item.countFieldsFor(user)
        }
        return count
    }
}
