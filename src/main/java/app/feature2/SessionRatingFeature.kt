/*
 * Points the base feature client at a session's ratings endpoint, backed by the user's
 * event-ratings repository.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.UserEventRatingsRepository

class SessionRatingFeature(context: Context, featureId: String, level: Level) :
    BaseFeatureClient(
        context,
        featureId,
        level,
        UserEventRatingsRepository(
            context,
            level,
            PermissionChecker.getUserId(context, level),
            featureId)) {

    override fun getUrlPath(itemId: String): String {
        // For itemId s5 the path is /sessions/s5/ratings.
        return level.buildFeatureJsonUrl(featureId, String.format("/sessions/%s/ratings", itemId))
    }
}
