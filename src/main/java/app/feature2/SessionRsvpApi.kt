/*
 * Serves session RSVPs for the signed-in user, whose id PermissionChecker supplies to the
 * SessionRsvpRepository when this client is built. getUrlPath puts the item id into the feature's
 * rsvps path, and items copies the stored items that are SessionStatus into a new list, dropping
 * any other type.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.SessionStatus
import app.remote.feature.BaseFeatureClient
import app.repository.SessionRsvpRepository

class SessionRsvpApi(context: Context, featureId: String, level: Level) : BaseFeatureClient(context, featureId, level, SessionRsvpRepository(context, level, PermissionChecker.getUserId(context, level), featureId)) {

    override fun getUrlPath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("/sessions/%s/rsvps", itemId))
    }

    /** The signed-in user's stored RSVPs. */
    @get:JvmName("rsvpItems")
    val items: ArrayList<SessionStatus>
        get() = ArrayList(getItems().filterIsInstance<SessionStatus>())

}
