package app.feature2

import android.content.Context
import app.defaults.Level
import app.json.JsonParser
import app.model.UserList
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.HttpApiClient
import app.repository.EventCalendarsFeature
import org.json.JSONArray
import org.json.JSONObject

/**
 * The events of an event-calendar feature, kept like the other feature lists under
 * event_calendars, and the people who RSVP'd to one of them.
 */
class EventsFeature(context: Context, featureId: String, level: Level) :
    HttpApiClient(context, featureId, level, EventCalendarsFeature(context, featureId, level)) {

    override val path: String
        get() = "event_calendars"

    /**
     * The accepted RSVPs of one event, as the users who sent them.
     */
    fun fetchRsvps(eventIdentity: String, callback: ResultCallback<Any?>) {
        val url = level.buildFeatureJsonUrl(featureId, String.format("%s/%s/event_rsvps", path, eventIdentity))
        ApiClient.create(context.applicationContext, level, helper.user)
            .get(url)
            .param("status", "yes")
            .build()
            .start()
            .enqueue(RsvpsCallback(callback, level))
    }

    private class RsvpsCallback(private val callback: ResultCallback<Any?>, level: Level) : ApiCallback(level) {
        override fun onSuccess(result: String) {
            val rsvps = JsonParser.instance.parseArray(result)
            val users = JSONArray()
            for (i in 0 until rsvps.length()) {
                val rsvp = JsonParser.instance.getObject(rsvps, i) ?: continue
                users.put(JsonParser.instance.getObjectOrDefault(rsvp, "user", JSONObject()))
            }
            callback.onSuccess(UserList(users))
        }

        override fun onError(code: Int, message: String) {
            callback.onFailure(null)
        }
    }
}
