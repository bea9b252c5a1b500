/*
 * Feature client whose items have no URL: getUrlPath always throws IllegalStateException, so any
 * inherited call that builds an item URL fails. The repository is still wired in.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.MyNotificationItemViewsFeature

class NotApplicableFeature(context: Context, featureId: String, level: Level) : BaseFeatureClient(context, featureId, level, MyNotificationItemViewsFeature(context, level, PermissionChecker.getUserId(context, level), featureId)) {
    override fun getUrlPath(itemId: String): String {
        throw IllegalStateException("Not Applicable")
    }

}
