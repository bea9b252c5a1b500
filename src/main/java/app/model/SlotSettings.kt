/*
 * Reads slot lengths and two display flags from JSON; allow_multiple_days defaults to false and
 * always_show_end_time to true.
 */
package app.model

import app.json.JsonParser
import io.sentry.Sentry
import org.json.JSONException
import org.json.JSONObject

class SlotSettings(json: JSONObject) : JsonModel(json.toString()) {
    private val slots: ArrayList<Int> = ArrayList()

    private val allowMultipleDays: Boolean
    private val alwaysShowEndTime: Boolean

    init {
        this.allowMultipleDays = JsonParser.getBoolean(json, "allow_multiple_days", false)
        this.alwaysShowEndTime = JsonParser.getBoolean(json, "always_show_end_time", true)

        val slots = JsonParser.getArray(json, "slots")
        // Fall back to a single 15 slot when none are given
        if (slots.length() == 0) slots.put(15)
        val count = slots.length()

        for (i in 0 until count) {
            try {
                // Entries that cannot be read as ints are reported to Sentry and skipped, so the
                // list can be shorter than the array.
                this.slots.add(slots.getInt(i))
            } catch (e: JSONException) {
                Sentry.captureException(e)
            }
        }
    }

}
