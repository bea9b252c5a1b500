package app.model

import org.json.JSONObject

/**
 * The user's bookmarks, built from the loaded rows (each a Bookmark or its JSON).
 */
class ContactList(data: List<Any?>) : ArrayList<Bookmark>() {

    init {
        for (item in data) {
            when (item) {
                is Bookmark -> add(item)
                is JSONObject -> add(Bookmark(item))
                is String -> add(Bookmark(JSONObject(item)))
            }
        }
    }

    fun getItems(): List<Bookmark> = ArrayList(this)

    fun search(text: String): List<Bookmark> = filter { it.matches(text) }

    fun filter(kind: BookmarkKind, text: String): List<Bookmark> =
        filter { (kind == BookmarkKind.ALL || it.bookmarkableType == kind) && it.matches(text) }
}
