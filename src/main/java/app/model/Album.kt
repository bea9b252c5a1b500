/*
 * Builds an album from a JSON object: title, kind, cover images and gallery items, with kind and
 * position defaulting to 0. It looks up gallery items by id and can slice the gallery from a given
 * item's position onward.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Album(json: JSONObject) : OrderedJson(json.toString()) {
    val title = JsonParser.getString(json, "title")
    @get:JvmName("kindValue") val kind = JsonParser.getInt(json, "kind", 0)
    @get:JvmName("coverValue") val cover = StringList2(JsonParser.getJsonArray(json, "cover"))
    @get:JvmName("galleryItemsValue") val galleryItems = GalleryItemList(JsonParser.getJsonArray(json, "gallery_items"))

    /**
     * Asserted non-null, so an album without an id fails to build here.
     */
    val id = JsonParser.getString(json, "id")!!
    override val position = JsonParser.getInt(json, "position", 0)

    fun indexOfGalleryItem(galleryItem: GalleryItem): Int = galleryItems.indexOfItemById(galleryItem)

    fun getCover() = cover

    fun getGalleryItems() = galleryItems

    /**
     * Keeps the items at or after the given item's position, in list order. For example, positions
     * 1, 3, 5 with an item at 3 gives 3, 5.
     */
    fun getItemsFromPosition(galleryItem: GalleryItem): GalleryItemList {
        val reducedGalleryItemList = GalleryItemList()
        for (item in galleryItems) {
            if (item.position >= galleryItem.position) {
                reducedGalleryItemList.add(item)
            }
        }
        return reducedGalleryItemList
    }

    fun getKind() = kind

}
