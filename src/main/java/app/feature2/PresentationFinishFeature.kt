/*
 * Client that builds the finish URL for a presentation, backed by a PresentationRepository keyed
 * by the current user id and the feature id.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.repository.PresentationRepository
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient

class PresentationFinishFeature(context: Context, featureId: String, level: Level) : BaseFeatureClient(context, featureId, level,
    PresentationRepository(context, level, PermissionChecker.getUserId(context, level), featureId)) {

    /**
     * Item "42" gives "/presentations/42/finish", which buildFeatureJsonUrl resolves under
     * featureId.
     */
    override fun getUrlPath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId,
            String.format("/presentations/%s/finish", itemId))
    }
}
