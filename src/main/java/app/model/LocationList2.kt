/*
 * Turns a JSON array into FieldFilter objects in array order, without sorting. A null element
 * fails the assertion.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray
import java.util.ArrayList

class LocationList2(locations: JSONArray) : ArrayList<FieldFilter>() {
    init {
        for (i in 0 until locations.length()) {
            val json = JsonParser.getJsonObject(locations, i)!!
            add(FieldFilter(json))
        }
    }
}
