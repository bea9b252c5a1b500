/*
 * Builds PollOptionResult objects from a JSON array and finds one by id, returning the first
 * match, or null when none matches.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class SectionList4 : ArrayList<PollOptionResult> {
    constructor(sections: JSONArray) : super() {
        for (i in 0 until sections.length())
            add(PollOptionResult(JsonParser.instance.getObjectAt(sections, i)!!))
    }

    fun findSection(id: String) : PollOptionResult? {
        for (item in this)
            if (item.id == id)
                return item
        return null
    }
}
