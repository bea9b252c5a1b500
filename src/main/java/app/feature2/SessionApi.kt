/*
 * Sends session actions and reads session data for one feature, one request per method. Most
 * methods need a signed-in speaker from helper and fail at once with null when there is none; they
 * build a feature JSON URL from the session identity, send a GET, POST or PUT through ApiClient
 * and enqueue a nested ApiCallback. Those callbacks drop the error code and message and report
 * failure with null; action calls report success with null, while the RSVP and token callbacks
 * parse the body into a UserList or an AgoraToken. The agenda goes through loadAsync and
 * AgendaCallback instead.
 */
package app.feature2

import android.content.Context
import androidx.fragment.app.Fragment
import app.agenda.EventConfigFlags
import app.agora.AgoraToken
import app.network.ApiCallback
import app.network.ApiClient
import app.defaults.Level
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Speaker
import app.model.UserList
import app.model.AgendaItemList
import app.remote.feature.HttpApiClient
import app.repository.SessionRepository
import com.google.gson.JsonObject
import org.json.JSONObject
import java.util.TimeZone

class SessionApi(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, SessionRepository(context, featureId, level)) {

    override val path: String get() = "sessions"

    override val deviceId: String get() {
        return ""
    }

    /** Asks the server for the feature's sessions, stores them and hands them to the callback. */
    fun load(callback: ResultCallback<AgendaItemList>) {
        requestEmpty(callback)
    }

    /**
     * POSTs to the attend action of one attendance record within the session; nothing is sent when
     * no speaker is signed in.
     */
    fun markAttendance(sessionIdentity: String, attendanceId: String, callback: ResultCallback<Any?>) {
        val speaker = helper.speaker()
        if (speaker == null) {
            callback.failure(null)
            return
        }

        val path = "sessions/" + sessionIdentity + "/session_attendances/" + attendanceId + "/attend"
        val url = level.buildFeatureJsonUrl(featureId, path)
        val call = ApiClient.create(context.applicationContext, level, speaker).post(url).build().start()
        call.enqueue(AttendCallback(callback, level))
    }

    fun sendReaction(sessionIdentity: String, kind: String, callback: ResultCallback<Any?>) {
        val speaker = helper.speaker()
        if (speaker == null) {
            callback.failure(null)
            return
        }

        // The body is the single field kind; its text is parsed again into a Gson JsonObject, the
        // type passed to body() below.
        val uri = JsonBuilder().put("kind", kind).build()
        val url = level.buildFeatureJsonUrl(featureId, "sessions/" + sessionIdentity + "/session_reactions")
        val builderWithOptions = ApiClient.create(context.applicationContext, level, speaker).post(url)
        val call = builderWithOptions.body(com.google.gson.JsonParser().parse(uri.toString()) as JsonObject).build().start()
        call.enqueue(ReactionCallback(callback, level))
    }

    /**
     * A PUT with no body and no session identity, so the export covers the feature's sessions as a
     * whole.
     */
    fun exportNotes(callback: ResultCallback<Any?>) {
        val speaker = helper.speaker()
        if (speaker == null) {
            callback.failure(null)
            return
        }

        val path = "sessions/export_notes"
        val url = level.buildFeatureJsonUrl(featureId, path)
        val call = ApiClient.create(context.applicationContext, level, speaker).put(url).build().start()
        call.enqueue(ExportNotesCallback(callback, level))
    }

    /**
     * callback.owner becomes the lifecycle of the wrapping AgendaCallback, and loadAsync's result
     * goes through deliverAgenda before it reaches the caller's onEvents.
     */
    fun loadAgenda(zone: TimeZone?, agendaConfig: EventConfigFlags, callback: EventsCallback<Any?>) {
        loadAsync(AgendaCallback(zone, agendaConfig, callback, callback.owner))
    }

    /**
     * Sends the request without checking the speaker, so a null speaker is passed to
     * ApiClient.create. Only RSVPs with status yes are requested, and count is added only when
     * given.
     */
    fun listRsvps(page: Int, count: Int?, sessionIdentity: String, callback: ResultCallback<Any?>) {
        val speaker = helper.speaker()
        // Example: session identity abc gives the path sessions/abc/rsvps.
        val path = String.format("sessions/%s/rsvps", sessionIdentity)
        val jsonUrl = level.buildFeatureJsonUrl(featureId, path)
        val request = ApiClient.create(context.applicationContext, level, speaker).get(jsonUrl)
        request.param("page", "" + page)
        count?.let { request.param("count", count.toString()) }
        request.param("status", "yes")
        val call = request.build().start()
        call.enqueue(RsvpListCallback(callback, level))
    }

    fun lowerHand(sessionIdentity: String, callback: ResultCallback<Any?>) {
        val speaker = helper.speaker()
        if (speaker == null) {
            callback.failure(null)
            return
        }

        // The live-user segment is the signed-in speaker's own id; raiseHand builds the same path
        // with raise_hand.
        val path = "sessions/" + sessionIdentity + "/session_live_users/" + speaker.id + "/lower_hand"
        val url = level.buildFeatureJsonUrl(featureId, path)
        val call = ApiClient.create(context.applicationContext, level, speaker).post(url).build().start()
        call.enqueue(LowerHandCallback(callback, level))
    }

    fun raiseHand(sessionIdentity: String, callback: ResultCallback<Any?>) {
        val speaker = helper.speaker()
        if (speaker == null) {
            callback.failure(null)
            return
        }

        val path = "sessions/" + sessionIdentity + "/session_live_users/" + speaker.id + "/raise_hand"
        val url = level.buildFeatureJsonUrl(featureId, path)
        val call = ApiClient.create(context.applicationContext, level, speaker).post(url).build().start()
        call.enqueue(RaiseHandCallback(callback, level))
    }

    /**
     * A GET whose response is read as one JSON object and wrapped in an AgoraToken by
     * StreamTokenCallback.
     */
    fun fetchStreamToken(sessionIdentity: String, callback: ResultCallback<Any?>) {
        val speaker = helper.speaker()
        if (speaker == null) {
            callback.failure(null)
            return
        }

        val path = "sessions/" + sessionIdentity + "/token_for_stream"
        val url = level.buildFeatureJsonUrl(featureId, path)
        val call = ApiClient.create(context.applicationContext, level, speaker).get(url).build().start()
        call.enqueue(StreamTokenCallback(callback, level))
    }

    /**
     * Ignores the response body and the error details; the caller only learns success or failure,
     * both with null. ReactionCallback, ExportNotesCallback, LowerHandCallback and
     * RaiseHandCallback behave the same way.
     */
    class AttendCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {

        public override fun onError(code: Int, message: String) {
            callback.failure(null)
        }

        public override fun onSuccess(string: String) {
            callback.success(null)
        }

    }

    class ReactionCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        public override fun onError(code: Int, message: String) {
            callback.failure(null)
        }

        public override fun onSuccess(string: String) {
            callback.success(null)
        }
    }

    class ExportNotesCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {

        public override fun onError(code: Int, message: String) {
            callback.failure(null)
        }

        public override fun onSuccess(string: String) {
            callback.success(null)
        }
    }

    /**
     * Wraps the caller's EventsCallback so that the agenda loadAsync delivers can be shifted into
     * the event's time zone first.
     */
    class AgendaCallback(private val zone: TimeZone?, private val agendaConfig: EventConfigFlags, private val callback: EventsCallback<Any?>, lifecycle: Any?) : EventsCallback<Any?>(lifecycle) {

        override fun onSuccess(cached: Boolean, data: Any?) {
            // The cast throws ClassCastException unless loadAsync delivers an AgendaItemList.
            deliverAgenda(cached, data as AgendaItemList)
        }

        // Shifts the agenda into the given zone only when it differs from the device's and the event asks for it
        protected fun deliverAgenda(cached: Boolean, talks: AgendaItemList) {
            // Both branches pass true as the cached flag to the caller, whatever value onSuccess
            // received. Example: a null zone, or a zone equal to the device default, delivers the
            // list unchanged.
            if (zone == null || TimeZone.getDefault() == zone || !agendaConfig.isShowTimeInEventTimezone()) {
                callback.onEvents(true, talks)
                return
            }
            callback.onEvents(true, talks.withTimeZone(zone))
        }

    }

    class RsvpListCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        public override fun onError(code: Int, message: String) {
            callback.failure(null)
        }

        /**
         * Each array entry's user object becomes a Speaker; an entry without user gives a Speaker
         * built from an empty JSONObject. Example: three entries yield a UserList of three. The !!
         * throws NullPointerException when getObject returns null for an entry.
         */
        public override fun onSuccess(string: String) {
            val array = JsonParser.instance.parseArray(string)
            val speakerList = UserList()
            val length = array.length()
            for (i in 0 until length) {
                val objectOrDefault = JsonParser.instance.getObjectOrDefault(JsonParser.instance.getObject(array, i)!!, "user", JSONObject())
                speakerList.add(Speaker(objectOrDefault))
            }
            callback.success(speakerList)
        }
    }

    class LowerHandCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {

        public override fun onError(code: Int, message: String) {
            callback.failure(null)
        }

        public override fun onSuccess(string: String) {
            callback.success(null)
        }
    }

    class RaiseHandCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {

        public override fun onError(code: Int, message: String) {
            callback.failure(null)
        }

        public override fun onSuccess(string: String) {
            callback.success(null)
        }
    }

    class StreamTokenCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {

        public override fun onError(code: Int, message: String) {
            callback.failure(null)
        }

        public override fun onSuccess(string: String) {
            val agoraTokenObject = AgoraToken(JsonParser.instance.parseObject(string))
            callback.success(agoraTokenObject)
        }
    }
}
