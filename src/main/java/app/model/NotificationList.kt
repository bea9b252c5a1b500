package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * Notifications attached to a place, in the server's order.
 */
class NotificationList : ArrayList<Notification> {

    constructor() : super()

    constructor(items: Collection<Notification>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Notification(it)) }
        }
    }
}
