/*
 * Parses a venue and its locations from JSON and produces search-filtered copies of itself.
 * Filtered copies come from the field-wise constructor, which keeps the id, title and timestamp
 * and builds no JSON.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject
import java.util.Date

class Venue2 : JsonModel {
    val id: String
    val title: String
    val locations: VenueList3
    private val updatedAt: Date

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        id = JsonParser.getString(jsonObject, "id")!!
        title = JsonParser.getString(jsonObject, "title")!!
        locations = VenueList3(JsonParser.getJsonArray(jsonObject, "locations"))
        // The timestamp is read from the "time" key.
        updatedAt = JsonParser.getDate(jsonObject, "time")
    }

    constructor(id: String, title: String, locations: VenueList3, updatedAt: Date) {
        this.id = id
        this.title = title
        this.locations = locations
        this.updatedAt = updatedAt
    }

    /**
     * Returns a new venue with the same id, title and timestamp but only the locations matching
     * searchText; this venue is left unchanged.
     */
    fun filterLocations(searchText: String): Venue2 {
        val venues = ArrayList<Venue3>()
        for (venue in locations) {
            // Case-insensitive match on title or exhibitor name; && binds tighter than ||,
            // so each null check guards only its own side.
            if (venue.title != null && venue.title.contains(searchText, true) || (venue.exhibitor != null && venue.exhibitor.name.contains(searchText, true))) {
                venues.add(venue)
            }
        }
        return Venue2(id, title, VenueList3(venues), updatedAt)
    }
}
