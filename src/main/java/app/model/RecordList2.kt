/*
 * Holds dated entries in a FilterableList, built empty, from a collection or from a JSON array of
 * objects.
 */
package app.model

import app.base.FilterableList
import app.json.JsonParser
import org.json.JSONArray

class RecordList2 : FilterableList<DatedEntry> {
    constructor() : super()

    constructor(entries: Collection<DatedEntry>) : super(entries)

    constructor(jsonArray: JSONArray) : super() {
        for (i in 0 until jsonArray.length()) {
            // A non-object element makes getObjectAt return null and the !! throws.
            val entry = DatedEntry(JsonParser.sharedInstance.getObjectAt(jsonArray, i)!!)
            super.add(entry)
        }
    }

    override fun createEmpty(): RecordList2 {
        // Returns a new list holding the same entries as this one.
        return RecordList2(this)
    }
}
