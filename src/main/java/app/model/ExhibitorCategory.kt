/*
 * Wraps one category JSON object, keeping its raw JSON and reading an optional title and id.
 * Categories sort by title.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class ExhibitorCategory(json: JSONObject) : JsonModel(json.toString()),
    Comparable<ExhibitorCategory> {
    val title: String?
    val id: String?
    init {
        title = JsonParser.getString(json, "title")
        id = JsonParser.getString(json, "id")
    }

    private fun compareTitle(exhibitorCategory: ExhibitorCategory): Int {
        // A missing title on either side counts as equal; otherwise titles follow case-sensitive
        // string order.
        if (exhibitorCategory.title == null || title == null) return 0
        return title.compareTo(exhibitorCategory.title)
    }

    override fun compareTo(other: ExhibitorCategory): Int {
        return compareTitle(other)
    }

    companion object {
        private val TAG = "ExhibitorCategory"
    }
}
