/*
 * Client for the user's feature notifications. It uses the shared HTTP client with a
 * FeatureStatusFeature store under "my_notifications".
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.FeatureStatusFeature

class NotificationRepository(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, FeatureStatusFeature(context, featureId, level)) {

    override val path: String
        get() = "my_notifications"

}
