/*
 * Holds GalleryItem entries that are put into natural sort order when built from a collection or a
 * JSON array. It also filters by title, finds an item's position by id and makes copies.
 */
package app.model

import app.json.JsonParser
import java.util.Collections
import org.json.JSONArray

class GalleryItemList : ArrayList<GalleryItem> {
    constructor() : super()

    constructor(collection: Collection<GalleryItem>) : super(collection) {
        Collections.sort(this)
    }

    constructor(post: JSONArray) : this() {
        for (i in 0 until post.length()) {
            val obj = JsonParser.instance.getJsonObjectAt(post, i)
            add(GalleryItem(obj!!))
        }
        Collections.sort(this)
    }

    fun filterByTitle(s: String): GalleryItemList {
        val galleryItemList = GalleryItemList()
        for (galleryItem in this) {
            // Matches case-insensitive substrings, so an empty search string keeps every item. An
            // item with a null title throws. Matches keep this list's order because the
            // no-argument constructor does not sort.
            if (galleryItem.title!!.lowercase().contains(s.lowercase()))
                galleryItemList.add(galleryItem)
        }
        return galleryItemList
    }

    // Falls back to the first position when no item has the same id.
    fun indexOfItemById(galleryItem: GalleryItem): Int {
        forEachIndexed { index, item ->
            if (item.id == galleryItem.id) return index
        }
        return 0
    }

    fun copy(): GalleryItemList {
        // Goes through the collection constructor, so the copy is sorted again.
        return GalleryItemList(this)
    }
}
