package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.UserEventRsvpsRepository

/**
 * The user's answers to calendar events (attending or not), kept by event and sent to the event's
 * rsvps.
 */
class EventRsvpsFeature(context: Context, featureId: String, level: Level) : BaseFeatureClient(
    context, featureId, level,
    UserEventRsvpsRepository(context, level, PermissionChecker.getUserId(context, level), featureId)
) {

    override fun getUrlPath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("event_calendars/%s/event_rsvps", itemId))
    }
}
