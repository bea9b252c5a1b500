/*
 * Builds a list of OfflineGame2 objects, one per JSON array element in array order; a null element
 * fails on the !!.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class RegistrationList : ArrayList<OfflineGame2> {

    public constructor(registrations: JSONArray) {
        val count = registrations.length()
        for (i in 0 until count) {
            val `object` = JsonParser.getObjectAt(registrations, i)
            add(OfflineGame2(`object`!!))
        }
    }
}
