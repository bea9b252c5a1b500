/*
 * Reads a registration record: the registered user, notes, tags, a category number and an optional
 * exhibitor ID. The polling label joins the user ID and the exhibitor ID, and the companion
 * exposes the three category codes.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

class Registration(jsonObject: JSONObject) : PollableItem(jsonObject.toString()) {
    val user: Speaker
    val notes: String?
    val tags: NoteList
    val category: Int
    val exhibitorId: String?
    override fun getLabel(): String {
        // Concatenates with no separator: user u1 with exhibitor e9 gives u1e9, and with no
        // exhibitor just u1.
        return user.id + (exhibitorId ?: "")
    }

    /**
     * Category codes 1, 2 and 3 are private constants, read through these getters.
     */
    companion object {
        private const val CATEGORY_SINGLE = 1
        private const val CATEGORY_PAIR = 2
        private const val CATEGORY_GROUP = 3
        val singleCategory: Int get() {
            return CATEGORY_SINGLE
        }

        val pairCategory: Int get() {
            return CATEGORY_PAIR
        }

        val groupCategory: Int get() {
            return CATEGORY_GROUP
        }
    }

    init {
        // An empty JSONObject is passed as the default, so user is still built when the parser
        // falls back.
        val userJson: JSONObject = JsonParser.getJsonObject(jsonObject, "user", JSONObject())
        user = Speaker(
            userJson
        )
        notes = JsonParser.getString(jsonObject, "notes")
        val jsonArray: JSONArray = JsonParser.getJsonArray(jsonObject, "tags")
        tags = NoteList(
            jsonArray
        )
        // Defaults to 1, the single category.
        category = JsonParser.getInt(jsonObject, "category", 1)
        exhibitorId = JsonParser.getString(jsonObject, "exhibitor_id")
    }
}
