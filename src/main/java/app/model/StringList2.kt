/*
 * Copies a JSON array of strings into values, in order; a null from the parser at any index
 * throws.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

class StringList2(jsonArray: JSONArray) : JsonModel(jsonArray.toString()) {

    val values = ArrayList<String>()

    fun isEmpty(): Boolean {
        return values.isEmpty()
    }

    init {

        val count = jsonArray.length()

        for (i in 0 until count) {

            val value = JsonParser.getStringAt(jsonArray, i)!!

            values.add(value)
        }

    }
}
