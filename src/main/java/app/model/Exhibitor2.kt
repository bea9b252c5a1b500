/*
 * Wraps one exhibitor JSON object, keeping its raw JSON in the base model and reading id, name and
 * an optional image URL from it. A filter test matches on the name, and sorting compares only the
 * names' first letters.
 */
package app.model

import app.util.StringUtils
import app.json.JsonParser
import org.json.JSONObject

class Exhibitor2(json: JSONObject) : JsonModel(json.toString()),
    Comparable<Exhibitor2>, Filterable {
    val id: String
    val name: String
    val imageUrl: String?

    init {
        // Both id and name are required, so a missing key throws here, while imageUrl may stay
        // null.
        id = JsonParser.getString(json, "id")!!
        name = JsonParser.getString(json, "name")!!
        imageUrl = JsonParser.getString(json,"image_url")
    }

    /**
     * An empty filter matches every entry; otherwise the name must contain the filter ignoring
     * case, e.g. "Acme Labs" matches "lab".
     */
    override fun matchesFilter(filter: String): Boolean {
        if (!StringUtils.isEmpty(filter)) {
            val n = name.lowercase()
            val f = filter.lowercase()
            if (!n.contains(f)) {
                return false
            }
        }
        return true
    }

    /**
     * Only the first uppercased characters are compared, so "apple" vs "Avocado" gives 0. An empty
     * name throws at get(0).
     */
    private fun compareName(exhibitor: Exhibitor2): Int {
        val name = name.uppercase()
        val ch: Char = name.get(0)
        val exhibitorName = exhibitor.name.uppercase()
        val exhibitorInitial: Char = exhibitorName.get(0)
        if (ch == exhibitorInitial) {
            return 0
        } else if (ch < exhibitorInitial) {
            return -1
        }
        return 1
    }

    override fun compareTo(another: Exhibitor2): Int {
        return compareName(another)
    }
}
