package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A networking space of a networking feature: its rooms (kind "none", people sit at room tables),
 * or a speed-networking space that matches people one to one (kind "primary"). Only spaces with
 * status "open" are offered.
 */
class Venue(json: JSONObject) : JsonModel(json.toString()) {

    @get:JvmName("idValue")
    val id: String = JsonParser.getString(json, "id", "")
    @get:JvmName("nameValue")
    val name: String = JsonParser.getString(json, "name", "")
    private val kind: String = JsonParser.getString(json, "kind", "none")
    private val status: String = JsonParser.getString(json, "status", "open")
    @get:JvmName("imageUrlValue")
    val imageUrl: String? = JsonParser.getStringOrNull(json, "image_url")
    private val rooms: RoomList = RoomList(JsonParser.getArray(json, "rooms"))
    /** The speed-networking room of a primary space; null for other spaces. */
    private val valdaVoRoom: Meeting2? = JsonParser.getObjectOrNull(json, "speed_networking_room")?.let { Meeting2(it) }

    fun getId(): String = id

    fun getName(): String = name

    fun getImageUrl(): String? = imageUrl

    fun getRooms(): RoomList = rooms

    fun getValdaVoRoom(): Meeting2? = valdaVoRoom

    fun isKindNone(): Boolean = kind == "none"

    fun isPrimary(): Boolean = kind == "primary"

    fun isOpen(): Boolean = status == "open"

    fun roomCount(): Int = rooms.size

    /** Rooms with a free seat. */
    fun countOpenRooms(): Int = rooms.count { it.isJoinable() }

    /** Free seats over all rooms. */
    fun totalSeats(): Int = rooms.sumOf { it.getAvailableSeats() }

    fun totalCapacity(): Int = rooms.sumOf { it.getCapacity() }
}
