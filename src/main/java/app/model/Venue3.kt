/*
 * Reads a venue from JSON, with optional coordinates, beacons, notifications, an exhibitor and
 * venue map ids. Venues sort by title, and a venue with both coordinates can be opened in a maps
 * app through a geo intent.
 */
package app.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.json.JsonParser
import org.json.JSONObject

class Venue3(jsonObject: JSONObject) : JsonModel(jsonObject.toString()),
    Comparable<Venue3> {
    val title: String? = JsonParser.sharedInstance.getString(jsonObject, "title")
    private val address: String? = JsonParser.sharedInstance.getString(jsonObject, "address")
    val latitude: Double? = JsonParser.sharedInstance.getDouble(jsonObject, "lat")
    val longitude: Double? = JsonParser.sharedInstance.getDouble(jsonObject, "lng")
    /**
     * Required; construction throws when "id" is missing.
     */
    val id: String =
        JsonParser.sharedInstance.getString(jsonObject, "id")!!
    private val beacons: BeaconList =
        BeaconList(JsonParser.sharedInstance.getArray(jsonObject, "beacons"))
    private val canCheckIn: Boolean =
        JsonParser.sharedInstance.getBoolean(jsonObject, "can_checkin", false)
    private val notifications: NotificationList =
        NotificationList(JsonParser.sharedInstance.getArray(jsonObject, "notifications"))
    val exhibitor: Exhibitor? =
    	JsonParser.sharedInstance.optJSONObject(jsonObject, "exhibitor")?.let { Exhibitor(it) }
	val venueMapId: String? = JsonParser.sharedInstance.getString(jsonObject, "venue_map_id")
	val venueMapFeatureSelectionId: String? =
		JsonParser.sharedInstance.getString(jsonObject, "venue_map_feature_selection_id")

    fun canCheckIn(): Boolean {
        return this.canCheckIn
    }

    fun compareByTitle(venue: Venue3): Int {
        var ret = 0

        // When either title is null the result is 0, so such venues compare equal to every other
        // venue.
        if (venue.title != null && this.title != null) {
            ret = this.title.compareTo(venue.title)
        }

        return ret
    }

    fun hasCoordinates(): Boolean {
        // Both coordinates must be present; one alone does not count.
        return (this.latitude != null) && (this.longitude != null)
    }

    fun openInMaps(context: Context) {
        if (this.hasCoordinates()) {
            // For example, latitude 51.5 and longitude -0.1 give "geo:0,0?q=51.5,-0.1".
            val gmm = "geo:0,0?q=" + this.latitude + "," + this.longitude

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(gmm))

            // Starts the activity only when some app can handle the intent; otherwise the call
            // does nothing.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }
    }

    override fun compareTo(venue: Venue3): Int {
        return this.compareByTitle(venue)
    }
}
