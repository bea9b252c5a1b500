package app.feature2

import android.content.Context
import android.util.Log
import app.defaults.Level
import app.json.JsonParser
import app.model.RoomList
import app.model.Venue
import app.model.VenueList
import app.network.ApiCallback
import app.network.ApiClient

/**
 * The networking spaces of a networking feature (F networking_spaces) and the rooms of a space
 * (F networking_spaces/<id>/rooms). The spaces last loaded are kept in memory for loadAsync.
 */
class AttendeeRepository(private val context: Context, private val featureId: String, private val level: Level) {

    private fun request(): ApiClient.Builder =
        ApiClient.create(context, level, UserService(context, level).currentUser)

    private fun spacesUrl(suffix: String = ""): String =
        level.buildFeatureJsonUrl(featureId, "networking_spaces$suffix")

    /**
     * The spaces kept from the last load at once (as not fresh), or, when there are none yet, the
     * spaces from the server (as fresh); an empty list when they cannot be loaded.
     */
    fun loadAsync(callback: EventsCallback<Any>) {
        val known = synchronized(spaces) { spaces[key()] }
        if (known != null) {
            callback.onLoaded(false, VenueList(known))
            return
        }
        requestEmpty(object : ResultCallback<Any>() {
            override fun onSuccess(result: Any) {
                callback.onLoaded(true, result)
            }

            override fun onError(errors: List<String>?) {
                callback.onLoaded(false, VenueList())
            }
        })
    }

    /** Loads the spaces from the server and keeps them. */
    fun requestEmpty(callback: ResultCallback<Any>) {
        request().get(spacesUrl()).build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                val list = try {
                    VenueList(JsonParser.parseArray(result))
                } catch (e: Exception) {
                    Log.e("AttendeeRepository", "Unreadable networking spaces", e)
                    callback.onError(null)
                    return
                }
                synchronized(spaces) { spaces[key()] = VenueList(list) }
                callback.onSuccess(list)
            }

            override fun onError(code: Int, message: String) {
                callback.onError(code, UserService.errorsOf(message))
            }
        })
    }

    /** The rooms of a space, with the people in them. */
    fun fetchRooms(space: Venue, callback: ListCallback<RoomList>) {
        request().get(spacesUrl("/" + space.id + "/rooms")).build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                val rooms = try {
                    RoomList(JsonParser.parseArray(result))
                } catch (e: Exception) {
                    Log.e("AttendeeRepository", "Unreadable rooms", e)
                    callback.onError(0, null)
                    return
                }
                callback.onSuccess(200, rooms)
            }

            override fun onError(code: Int, message: String) {
                callback.onError(code, UserService.errorsOf(message))
            }
        })
    }

    private fun key(): String = level.getId() + "/" + featureId

    private companion object {
        val spaces = HashMap<String, VenueList>()
    }
}
