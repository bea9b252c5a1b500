/*
 * The briefcase fields held as a plain list, filled either from a collection or from a JSON array.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The fields a contact briefcase collects.
 */
class BriefcaseFields : ArrayList<BriefcaseField> {

    constructor() : super()

    constructor(items: Collection<BriefcaseField>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            // Each object entry becomes a BriefcaseField; entries that getJsonObjectAt gives null
            // for are skipped.
            JsonParser.getJsonObjectAt(json, i)?.let { add(BriefcaseField(it)) }
        }
    }
}
