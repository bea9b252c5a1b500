package app.feature2

import android.content.Context
import android.util.Log
import app.defaults.Level
import app.json.JsonParser
import app.model.DayEntryList
import app.model.Meeting
import app.model.RoomList2
import app.model.SlotDayList
import app.model.SlotRequest
import app.model.User2
import app.network.ApiCallback
import app.network.ApiClient
import com.google.gson.JsonParser as GsonParser
import org.json.JSONObject

/**
 * Meetings between attendees (organisations/ORG/slot_requests/...): my meetings in a period, the
 * meetings with one person, one meeting, creating, changing, accepting and cancelling one, a
 * person's free slots (users/<id>/slots) and the token of a meeting's video call.
 */
class SlotRequestService(private val context: Context, private val level: Level) {

    private fun request(): ApiClient.Builder? {
        val user = UserService(context, level).currentUser ?: return null
        return ApiClient.create(context, level, user)
    }

    private fun url(suffix: String): String = level.buildJsonUrl("slot_requests$suffix")

    private fun <T> send(builder: ApiClient.Builder?, onSuccess: (String) -> T, onError: (Int, List<String>?) -> Unit, deliver: (T) -> Unit) {
        if (builder == null) {
            onError(401, null)
            return
        }
        builder.build().start().enqueue(object : ApiCallback(level) {
            override fun onSuccess(result: String) {
                val parsed = try {
                    onSuccess(result)
                } catch (e: Exception) {
                    Log.e("SlotRequestService", "Unreadable answer", e)
                    onError(0, null)
                    return
                }
                deliver(parsed)
            }

            override fun onError(code: Int, message: String) {
                onError(code, UserService.errorsOf(message))
            }
        })
    }

    private fun <T> send(builder: ApiClient.Builder?, callback: ResultCallback<T>, parse: (String) -> T) =
        send(builder, parse, { code, errors -> callback.onError(code, errors) }) { callback.onSuccess(it) }

    private fun <T> send(builder: ApiClient.Builder?, callback: ListCallback<T>, parse: (String) -> T) =
        send(builder, parse, { code, errors -> callback.onError(code, errors) }) { callback.onSuccess(200, it) }

    private fun meetings(result: String) = DayEntryList(JsonParser.parseArray(result))

    private fun parseMeeting(result: String) = SlotRequest(JsonParser.parseObject(result))

    /** My meetings from start to end (epoch seconds). */
    fun loadSlotRequests(start: Long, end: Long, callback: ResultCallback<DayEntryList>) {
        val builder = request()?.get(url(""))
            ?.param("after", start.toString())?.param("before", end.toString())
        send(builder, callback) { meetings(it) }
    }

    /** The same list, for the schedule that merges it with sessions and events. */
    fun fetchBetween(start: Long, end: Long, callback: ResultCallback<DayEntryList>) =
        loadSlotRequests(start, end, callback)

    /** My meetings with one person. */
    fun fetchRequests(userId: String, callback: ResultCallback<DayEntryList>) {
        send(request()?.get(url(""))?.param("user_id", userId), callback) { meetings(it) }
    }

    fun fetch(slotRequestId: String, callback: ResultCallback<Any?>) {
        send(request()?.get(url("/$slotRequestId")), callback) { parseMeeting(it) }
    }

    fun create(meeting: JSONObject, callback: ListCallback<Meeting>) {
        send(request()?.post(url(""))?.body(GsonParser.parseString(meeting.toString())), callback) { parseMeeting(it) }
    }

    fun update(slotRequestId: String, meeting: JSONObject, callback: ListCallback<Meeting>) {
        send(request()?.put(url("/$slotRequestId"))?.body(GsonParser.parseString(meeting.toString())), callback) { parseMeeting(it) }
    }

    fun accept(slotRequestId: String, callback: ListCallback<Any?>) {
        send(request()?.put(url("/$slotRequestId"))?.param("status", "accepted"), callback) { parseMeeting(it) }
    }

    fun cancelSlotRequest(slotRequest: SlotRequest, note: String, callback: ResultCallback<Meeting>) {
        val builder = request()?.put(url("/" + slotRequest.id))
            ?.param("status", "cancelled")?.param("cancellation_note", note)
        send(builder, callback) { parseMeeting(it) }
    }

    /** The free slots of a person on a day ("" for the first day with slots), in my time zone. */
    fun fetchSlots(date: String, user: User2, timeZone: String, callback: ResultCallback<Any?>) {
        val builder = request()?.get(level.buildJsonUrl("users/" + user.id + "/slots"))
            ?.param("date", date.ifEmpty { null })?.param("time_zone", timeZone)
        send(builder, callback) { SlotDayList(JsonParser.parseArray(it)) }
    }

    /**
     * The meeting rooms free from start to end (epoch seconds; all rooms when not given); the
     * meeting being edited, when given, does not count as taking its own room.
     */
    fun fetchMeetingRooms(start: Long?, end: Long?, slotRequestId: String?, callback: ListCallback<RoomList2>) {
        val builder = request()?.get(level.buildJsonUrl("meeting_rooms"))
            ?.param("from", start?.toString())?.param("to", end?.toString())
            ?.param("slot_request_id", slotRequestId)
        send(builder, callback) { RoomList2(JsonParser.parseArray(it)) }
    }

    /** The token that lets me join the meeting's video call. */
    fun requestToken(slotRequest: SlotRequest, callback: ResultCallback<Any?>) {
        send(request()?.post(url("/" + slotRequest.id + "/token_for_stream")), callback) {
            JsonParser.getString(JsonParser.parseObject(it), "token")!!
        }
    }
}
