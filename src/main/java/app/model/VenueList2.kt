/*
 * Venue2 list parsed from JSON, with search and lookup by id.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class VenueList2 : java.util.ArrayList<Venue2> {
    constructor() {}

    constructor(post: JSONArray) {
        for (i in 0..(post.length() - 1)) {
            add(Venue2(JsonParser.getJsonObject(post, i)!!))
        }
    }

    /**
     * Keeps each venue whose own title, or any location's title or exhibitor name, contains
     * searchText ignoring case; kept venues carry only their matching locations.
     */
    fun filterVenues(searchText: String): VenueList2 {
        val venues = VenueList2()
        var skip = false
        for (filterable in this) {
            skip = false
            // A venue already in the result is not added again
            if (!venues.isEmpty()) {
                for (added in venues) {
                    // The first occurrence of an id decides; a later duplicate is skipped even if
                    // it alone would match.
                    if (added.id == filterable.id) {
                        skip = true
                        break
                    }
                }
            }
            if (skip) continue
            // A title match adds the venue even when no location matches, leaving it with an empty
            // location list.
            if (filterable.title.contains(searchText, true)) {
                venues.add(filterable.filterLocations(searchText))
            } else if (filterable.locations == null || filterable.locations.isEmpty()) {
                continue
            } else {
                for (loc in filterable.locations) {
                    if (loc.title != null && loc.title.contains(searchText, true) || loc.exhibitor != null && loc.exhibitor.name.contains(searchText, true)) {
                        venues.add(filterable.filterLocations(searchText))
                        // One matching location is enough; filterLocations then selects all
                        // matching ones.
                        break
                    }
                }
            }
        }
        return venues
    }

    /**
     * Returns the first venue with the given id, or null.
     */
    fun findVenueById(venueMapId: String): Venue2? {
        for (venue in this) {
            if (venue.id == venueMapId) {
                return venue
            }
        }
        return null
    }
}
