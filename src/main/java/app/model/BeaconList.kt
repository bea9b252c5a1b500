/*
 * Turns a JSON array of objects into a list of Beacon, one per element in array order; the four
 * overrides only delegate to ArrayList.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class BeaconList : ArrayList<Beacon> {
    constructor(locations: JSONArray) : super() {
        // For an empty array the range 0..-1 is empty, so no element is read.
        for (i in 0..(locations.length()-1)) {
            // The !! throws when getJsonObjectAt gives null, so one unreadable entry aborts
            // building the whole list.
            val json = JsonParser.getJsonObjectAt(locations, i)!!
            this.add(Beacon((json)))
        }
    }

    override fun contains(beacon: Beacon): Boolean {
        return super.contains(beacon)
    }

    override fun indexOf(beacon: Beacon): Int {
        return super.indexOf(beacon)
    }

    override fun lastIndexOf(beacon: Beacon): Int {
        return super.lastIndexOf(beacon)
    }

    override fun remove(beacon: Beacon): Boolean {
        return super.remove(beacon)
    }
}
