/*
 * Reads numeric and character-count limits from a JSON object, keeping the raw JSON for equality.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class InputLimits : JsonModel {
    val min: Long
    val max: Long
    val minCharLimit: Long?
    val maxCharLimit: Long?
    val isOnlyNumbers: Boolean

    constructor(json: JSONObject) : super(json.toString()) {
        // Absent bounds fall back to the extreme Long values, so a missing min or max never
        // restricts input.
        min = JsonParser.getLong(json, "min", Long.MIN_VALUE)
        max = JsonParser.getLong(json, "max", Long.MAX_VALUE)
        minCharLimit = JsonParser.getNullableLong(json, "min_char_limit")
        maxCharLimit = JsonParser.getNullableLong(json, "max_char_limit")
        isOnlyNumbers = JsonParser.getBoolean(json, "only_numbers", false)
    }
}
