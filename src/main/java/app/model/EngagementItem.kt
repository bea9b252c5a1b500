package app.model

import app.json.JsonParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * The engagement items (polls, surveys, assessments, puzzles, …) of an engagement feature, in the
 * order the server sends them.
 */
class EngagementItem : ArrayList<Item> {

    constructor() : super()

    constructor(array: JSONArray) : super() {
        for (i in 0 until array.length()) {
            add(Item(JsonParser.getObject(array, i)!!))
        }
    }

    /** A copy of the list, so later changes to this one do not reach the copy. */
    fun snapshot(): EngagementItem = EngagementItem().also { it.addAll(this) }

    /**
     * Position of the entry whose item has the same "id" as the given item (an entry or a model
     * such as a Poll), or -1.
     */
    fun indexOfItem(item: Item): Int {
        val id = idOf(item)
        return if (id == null) -1 else indexOfFirst { idOf(it) == id }
    }

    /** The entry whose item has the given id, or null. */
    fun getItem(id: String): Item? = firstOrNull { idOf(it) == id }

    private fun idOf(item: Item): String? {
        val json = JSONObject(item.toString())
        return JsonParser.getStringOrNull(JsonParser.getObjectOrNull(json, "item") ?: json, "id") ?: item.itemId
    }
}
