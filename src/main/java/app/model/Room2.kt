package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A networking room: its seats and who sits in them.
 */
class Room2(json: JSONObject) : JsonModel(json.toString()) {

    @get:JvmName("idValue")
    val id: String = JsonParser.getString(json, "id", "")
    private val name: String = JsonParser.getString(json, "name", "")
    private val imageUrl: String? = JsonParser.getStringOrNull(json, "image_url")
    private val capacity: Int = JsonParser.getInt(json, "capacity", 0)
    private val users: UserList = UserList(JsonParser.getArray(json, "users"))

    fun getId(): String = id

    fun getName(): String = name

    fun getImageUrl(): String? = imageUrl

    fun getCapacity(): Int = capacity

    fun getUsers(): UserList = users

    /** Seats the user, unless they already hold a seat in this room. */
    fun addUser(user: User2) {
        if (!users.containsUserId(user)) users.add(user)
    }

    fun removeUser(userId: String) {
        users.removeAll { it.id == userId }
    }

    fun getAvailableSeats(): Int = Math.max(0, capacity - users.size)

    fun isJoinable(): Boolean = capacity == 0 || getAvailableSeats() > 0
}
