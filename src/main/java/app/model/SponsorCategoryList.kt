/*
 * Holds sponsor categories in sorted order and treats their sponsors as one flat sequence,
 * category after category. categoryIndexAt and sponsorAt walk the categories, subtracting each
 * category's size until the flat position falls inside one, and countSponsors gives the sequence's
 * length. filter2 builds copies of every category that keep only matching sponsors.
 */
package app.model

import app.util.StringUtils
import app.json.JsonParser
import app.base.FilterableList
import java.util.Collections
import org.json.JSONArray

class SponsorCategoryList : FilterableList<SponsorCategory> {

    constructor() : super()

    constructor(collection: Collection<SponsorCategory>) : super(collection) {

        Collections.sort(this)
    }

    constructor(categories: JSONArray) : super() {

        val count = categories.length()

        for (i in 0 until count) {
            val jsonObject = JsonParser.getJsonObject(categories, i)!!
            val sponsorCategory = SponsorCategory(jsonObject)

            this.add(sponsorCategory)
        }

        Collections.sort(this)
    }

    // Maps a flat sponsor position to the index of the category holding it
    fun categoryIndexAt(position: Int): Int {

        var currentPosition = 0

        for ((categoryIndex, category) in this.withIndex()) {

            // Example: sizes 2 and 3; position 3 fails 3<2, then 3-2=1<3 returns index 1.
            if (position - currentPosition < category.sponsors.size) return categoryIndex

            currentPosition += category.sponsors.size
        }

        // Reached when the position is at or past the total sponsor count, or the list is empty.
        return -1
    }

    fun sponsorAt(position: Int): Feature2? {

        var currentIndex = 0

        for (category in this) {

            if (position - currentIndex < category.sponsors.size) {
                return category.sponsors[position - currentIndex]
            }

            currentIndex += category.sponsors.size
        }

        return null
    }

    /**
     * Returns a new list holding the same categories, sorted again.
     */
    override fun createEmpty(): FilterableList<SponsorCategory> {
        return SponsorCategoryList(this)
    }

    fun filter2(searchText: String): SponsorCategoryList {

        // A blank search returns this same list, not a copy.
        if (StringUtils.isBlank(searchText)) return this

        val categories = SponsorCategoryList()

        for (category in this) {

            // Each category is rebuilt from its toString text and only the copy's sponsors are
            // replaced, so the original keeps its full list; categories with no matches are still
            // added.
            val jsonText = category.toString()
            val jsonObject = JsonParser.parseJsonObject(jsonText)
            val filteredCategory = SponsorCategory(jsonObject)

            filteredCategory.sponsors = SpeakerList(category.sponsors.filter(searchText))

            categories.add(filteredCategory)
        }

        return categories
    }

    fun countSponsors(): Int {

        var count = 0

        for (category in this) {
            count += category.sponsors.size
        }

        return count
    }
}
