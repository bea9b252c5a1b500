/*
 * Builds a list of Achievement entries from a JSON array, one per element in array order.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class SectionList3(sections: JSONArray) : ArrayList<Achievement>() {
    init {
        for (i in 0..<sections.length()) {
            val n = JsonParser.getObject(sections, i)!!
            add(Achievement(n))
        }
    }
}
