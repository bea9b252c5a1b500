package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.UserEventRatingsRepository

/**
 * The user's ratings of calendar events, kept by event and sent to the event's ratings.
 */
class EventRatingsFeature(context: Context, featureId: String, level: Level) : BaseFeatureClient(
    context, featureId, level,
    UserEventRatingsRepository(context, level, PermissionChecker.getUserId(context, level), featureId)
) {

    override fun getUrlPath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("events/%s/ratings", itemId))
    }
}
