/*
 * Holds rooms built from a JSON array and can recast them as a list of categories.
 */
package app.model

import app.json.JsonBuilder
import app.json.JsonParser
import org.json.JSONArray

class RoomList2 : ArrayList<Room3> {
    constructor() : super()

    constructor(rooms: JSONArray): this() {
        for (i in 0 until rooms.length()) {
            add(Room3(JsonParser.getJsonObject(rooms, i)!!))
        }
    }

    /**
     * Each room becomes a Category2 over a JSON object that holds only the room's id and name, in
     * list order.
     */
    fun toJson(): CategoryList3 {
        val categories = CategoryList3()
        for (room in this) {
            categories.add(
                Category2(
                    JsonBuilder()
                    .put("id", room.id)
                    .put("name", room.name)
                    .build())
            )
        }
        return categories
    }
}
