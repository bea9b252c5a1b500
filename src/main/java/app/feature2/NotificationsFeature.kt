/*
 * Binds NotificationsRepository to HttpApiClient under the fixed path "my_notifications", and all
 * request behaviour is inherited.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.NotificationsRepository

class NotificationsFeature(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, NotificationsRepository(context, featureId, level)) {
    override val path: String get() {
        return "my_notifications"
    }
}
