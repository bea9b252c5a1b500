/*
 * Builds a list of GroupComparison objects, one per JSON array element in array order; a null
 * element fails on the !!.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

public class LocationList : ArrayList<GroupComparison> {

    public constructor(locations: JSONArray) {
        val count = locations.length()
        for (i in 0 until count) {
            val `object` = JsonParser.getObjectAt(locations, i)
            add(GroupComparison(`object`!!))
        }
    }
}
