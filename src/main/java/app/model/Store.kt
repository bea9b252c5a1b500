/*
 * Parses a store's profile from JSON, including contact details, location, rating, a gallery
 * album, documents, categories and member users, and links each listed user back to the store.
 * Stores are filtered by a case-insensitive name match and sorted by comparing only the first
 * letter of their names.
 */
package app.model

import app.json.JsonBuilder
import app.json.JsonParser
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

class Store(jsonObject: JSONObject) : JsonModel(jsonObject.toString()), Comparable<Store>, Filterable {
    private val id     : String?
    val name           : String
    val about          : String
    val phone          : String
    val email          : String
    val web            : String
    val coverVideoUrl  : String
    val address        : String
    private val latitude       : Double?
    private val longitude      : Double?
    private val rating         : Double?
    private val ratingCount    : Int

    private val gallery        : Album
    private val documents      : DocumentList
    private val categories     : CategoryList
    val logoUrl        : String?

    val users          : UserList
    val cover          : StringList2

    init {
        name          = JsonParser.instance.getString(jsonObject, "name", "")
        about         = JsonParser.instance.getString(jsonObject, "about", "")
        phone         = JsonParser.instance.getString(jsonObject, "phone", "")
        email         = JsonParser.instance.getString(jsonObject, "email", "")
        id            = JsonParser.instance.getStringOrNull(jsonObject, "id")
        web           = JsonParser.instance.getString(jsonObject, "web", "")
        coverVideoUrl = JsonParser.instance.getString(jsonObject, "cover_video_url", "")
        address       = JsonParser.instance.getString(jsonObject, "address", "")
        latitude      = JsonParser.instance.getDoubleOrNull(jsonObject, "lat")
        longitude     = JsonParser.instance.getDoubleOrNull(jsonObject, "lng")
        rating        = JsonParser.instance.getDouble(jsonObject, "rating", 0.0)
        ratingCount   = JsonParser.instance.getInt(jsonObject, "rating_count", 0)

        // The gallery JSON is assembled here with a fresh random UUID as its id and the fixed
        // title "products", so the gallery id differs for every Store built, even from identical
        // JSON.
        gallery       = Album(
            JsonBuilder().put("id", UUID.randomUUID().toString())
                .put("title", "products")
                .putArray("gallery_items", JsonParser.instance.getArray(jsonObject, "gallery_items"))
                .build()
        )
        documents     = DocumentList(JsonParser.instance.getArray(jsonObject, "documents"))
        categories    = CategoryList(JsonParser.instance.getArray(jsonObject, "categories"))
        logoUrl       = JsonParser.instance.getStringOrNull(jsonObject, "logo_url")
        users         = UserList(JsonParser.instance.getArray(jsonObject, "users"))
        cover         = StringList2(JsonParser.instance.getArray(jsonObject, "cover"))

        // Link every listed user back to this store
        for (user in users) {
            // This loop runs last, so every field is already assigned before the store is handed
            // to the users' companies lists.
            user.companies.add(this)
        }
    }

    override fun matchesFilter(filter: String): Boolean {
        // When StringUtils.isEmpty reports the filter empty, every store matches; otherwise the
        // lowercased filter must occur anywhere in the lowercased name, so "cafe" matches "Blue
        // Cafe".
        return app.util.StringUtils.isEmpty(filter)
                || name.lowercase(Locale.ROOT)
                .contains(filter.lowercase(Locale.ROOT))
    }

    fun compareByName(another: Store): Int {
        // Only first characters are compared: "Apple" and "Avocado" give 0, and "bank" against
        // "Apple" gives 1 because B comes after A; an empty name throws
        // StringIndexOutOfBoundsException.
        return if (name.uppercase(Locale.ROOT)[0] ==
            another.name.uppercase(Locale.ROOT)[0])
            0
        else
            if (name.uppercase(Locale.ROOT)[0] < another.name.uppercase(Locale.ROOT)[0])
                -1 else 1
    }

    override fun compareTo(other: Store): Int {
        return compareByName(other)
    }
}
