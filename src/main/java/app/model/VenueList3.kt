/*
 * Holds venues in an ArrayList sorted by title through Venue3's compareTo when built from a
 * collection or JSON. It finds a venue by id and filters the venues that allow check-in.
 */
package app.model

import app.json.JsonParser
import java.util.Collections
import org.json.JSONArray

/*
 * Stores a list of Venue3 items.
 */
class VenueList3 : ArrayList<Venue3> {
    constructor() : super()

    constructor(venues: Collection<Venue3>) : super(venues) {
        Collections.sort(this)
    }

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            val venue = Venue3(JsonParser.sharedInstance.getObjectAt(json, i)!!)
            super.add(venue)
        }

        Collections.sort(this)
    }

    /**
     * Linear scan that stops at the first venue with a matching id, or returns null.
     */
    fun findById(id: String): Venue3? {
        var foundVenue: Venue3? = null

        for (venue in this) {
            if (venue.id == id) {
                foundVenue = venue
                break
            }
        }

        return foundVenue
    }

    /**
     * Keeps the current order and builds the result through the empty constructor, so it is not
     * sorted again.
     */
    fun getCheckInVenues(): VenueList3 {
        val venues = VenueList3()

        for (venue in this) {
            if (venue.canCheckIn()) {
                venues.add(venue)
            }
        }

        return venues
    }
}
