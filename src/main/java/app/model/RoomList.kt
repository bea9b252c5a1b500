/*
 * Builds rooms from a JSON array, dropping elements read as null, and can copy itself.
 */
package app.model

import app.json.JsonParser
import org.json.JSONArray

/**
 * Rooms of an exhibitor or a networking space.
 */
class RoomList : ArrayList<Room2> {

    constructor() : super()

    constructor(items: Collection<Room2>) : super(items)

    constructor(json: JSONArray) : super() {
        for (i in 0 until json.length()) {
            JsonParser.getJsonObjectAt(json, i)?.let { add(Room2(it)) }
        }
    }

    /**
     * A shallow copy: a new list holding the same Room2 instances.
     */
    fun copy(): RoomList = RoomList(this)
}
