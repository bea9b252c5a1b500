/*
 * Builds an exhibitor from a JSONObject. Nested arrays become list models, and the company object
 * becomes a private Store that the name, contact and logo getters read on each access. The name
 * drives both filtering and the Comparable ordering, while categories, users and the CTA fields
 * feed the matching and has-checks below.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject
import app.util.StringUtils

class Exhibitor(jsonObj: JSONObject): JsonModel(jsonObj.toString()), Comparable<Exhibitor>, Filterable{
    val id: String
    val identity: String
    val boothNo: String?
    val ctaText: String
    val ctaLink: String
    val users: UserList
    val galleryItems: GalleryItemList
    val documents: DocumentList
    private val company: Store
    val categories: CategoryCollection
    val rooms: RoomList
    val leadScanEnabled: Boolean
    val isHybrid: Boolean
    val location: Venue3?
    var featureSelectionId: String?
        private set
    private var isFavourite: Boolean

    init{
        // The !! makes construction throw NullPointerException when getNullableString yields null
        // for id or identity.
        this.id = JsonParser.getNullableString(jsonObj, "id")!!
        this.identity = JsonParser.getNullableString(jsonObj, "identity")!!
        this.boothNo = JsonParser.getNullableString(jsonObj, "booth_no")
        this.ctaText = JsonParser.getString(jsonObj, "cta_text", "")
        this.ctaLink = JsonParser.getString(jsonObj, "cta_link", "")
        this.users = UserList(JsonParser.getArray(jsonObj, "users"))
        this.galleryItems = GalleryItemList(JsonParser.getArray(jsonObj, "gallery_items"))
        this.documents = DocumentList(JsonParser.getArray(jsonObj, "documents"))
        // An empty JSONObject is passed as the fallback for a missing company, so the getters
        // below still have a Store to read.
        this.company = Store(JsonParser.getObject(jsonObj, "company", JSONObject()))
        this.categories = CategoryCollection(JsonParser.getArray(jsonObj, "categories"))
        this.rooms = RoomList(JsonParser.getArray(jsonObj, "rooms"))
        this.leadScanEnabled = JsonParser.getBoolean(jsonObj, "lead_scan_enabled", false)
        this.isHybrid = JsonParser.getBoolean(jsonObj, "is_hybrid", false)
        this.location = JsonParser.getNullableObject(jsonObj, "location")?.let{ Venue3(it) }
        this.featureSelectionId = JsonParser.getNullableString(jsonObj, "feature_selection_id")
        this.isFavourite = JsonParser.getBoolean(jsonObj, "is_favourite", false)
    }

    val name
        get() = company.name

    val companyName
        get() = company.about

    val companyWebsite
        get() = company.address

    val logo
        get() = company.cover

    val companyAddress
        get() = company.coverVideoUrl

    val companyPhone
        get() = company.email

    val companyEmail
        get() = company.logoUrl

    val companyDescription
        get() = company.phone

    val companyLogoUrl
        get() = company.web

    val logoUrl
        get() = company.logoUrl

    val categoryTitles
        get() = categories.map { it.title }.joinToString(", ")

    /**
     * Case-insensitive substring test on name; for example, filter "ACM" matches "Acme Ltd". An
     * empty filter, as StringUtils.isEmpty reports it, matches every exhibitor.
     */
    override fun matchesFilter(filter: String): Boolean {
        return if (StringUtils.isEmpty(filter)) {
            true
        }
        else {
            name.lowercase().contains(filter.lowercase())
        }
    }

    // Orders exhibitors by the first letter of their name only
    fun compareByName(another: Exhibitor): Int {
        // Both names are uppercased, so "apple" and "Avocado" tie at 'A' and compare as 0; an
        // empty name makes the [0] index throw.
        val itemBrand = this.name.uppercase()
        val anotherBrand = another.name.uppercase()
        val itemBrandFirstChar = itemBrand[0]
        val anotherBrandFirstChar = anotherBrand[0]
        return if (itemBrandFirstChar == anotherBrandFirstChar) {
            0
        }
        else if(itemBrandFirstChar < anotherBrandFirstChar) {
            -1
        }
        else {
            1
        }
    }

    /**
     * Sorting a list of exhibitors therefore groups them by initial and leaves the order within
     * one initial to the sort algorithm.
     */
    override fun compareTo(other: Exhibitor): Int = compareByName(other)

    /**
     * Returns true as soon as any own category id equals any id in filteredCategories; if either
     * collection is empty, the result is false.
     */
    fun hasMatchingCategory(filteredCategories: CategoryCollection): Boolean{
        if(categories.isEmpty()){
            return false
        }
        for(category in categories){
            if(filteredCategories.isEmpty()){
                continue
            }
            for(filteredCategory in filteredCategories){
                if(filteredCategory.id == category.id){
                    return true
                }
            }
        }
        return false
    }

    fun hasCta(): Boolean{
        // Missing cta keys default to "", so both texts must be non-blank; a link paired with
        // whitespace-only text gives false.
        return !ctaLink.isBlank() && !ctaText.isBlank()
    }

    fun hasDocuments(): Boolean{
        return documents.isNotEmpty()
    }

    fun hasGalleryItems(): Boolean{
        return galleryItems.isNotEmpty()
    }

    fun hasRooms(): Boolean{
        return rooms.isNotEmpty()
    }

    fun hasUsers(): Boolean{
        return users.isNotEmpty()
    }

    /**
     * A null user is never a member; otherwise users.containsUserId decides membership.
     */
    fun containsUser(user: User2?): Boolean{
        return if (user != null){
            users.containsUserId(user)
        }
        else{
            false
        }
    }
}
