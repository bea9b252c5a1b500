/*
 * Add-ons held as a plain list; the JSON constructor builds one Addon per object entry.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The add-ons a ticket type offers.
 */
class AddonList : ArrayList<Addon> {

    constructor() : super()

    constructor(items: Collection<Addon>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            // Entries for which getJsonObjectAt gives null are skipped, so the list can be shorter
            // than the array.
            JsonParser.getJsonObjectAt(json, i)?.let { add(Addon(it)) }
        }
    }
}
