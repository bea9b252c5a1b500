/*
 * A Job whose date comparison puts later dates ahead of earlier ones.
 */
package app.model

import org.json.JSONObject

class DatedEntry(json: JSONObject) : Job(json) {

    override fun compareDate(other: Job): Int {

        if (date == other.date) {
            return 0
        }

        // An earlier date ranks after the other entry, which gives descending order.
        if (date.before(other.date)) {
            return 1
        }

        return -1
    }
}
