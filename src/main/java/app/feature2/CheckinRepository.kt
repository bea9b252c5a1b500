/*
 * Supplies the check-in URL for a BaseFeatureClient whose local data is a CheckinFeature for the
 * current user id and this feature.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.CheckinFeature

class CheckinRepository(context: Context, featureId: String, level: Level) : BaseFeatureClient(
    context, featureId, level, CheckinFeature(
        context, level, PermissionChecker.getUserId(context, level), featureId
    )
) {

    override fun getUrlPath(itemId: String): String {
        // The path keeps its leading slash, e.g. item 7 gives /sessions/7/checkin under the
        // feature id.
        return level.buildFeatureJsonUrl(featureId, String.format("/sessions/%s/checkin", itemId))
    }

}
