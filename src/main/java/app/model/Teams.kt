/*
 * Builds the organisation's teams as Category items from a JSON array, keeping the array's order
 * and dropping elements read as null.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * The teams of an organisation.
 */
class Teams : ArrayList<Category> {

    constructor() : super()

    constructor(items: Collection<Category>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Category(it)) }
        }
    }
}
