/*
 * Binds a SlotRatingsRepository, made for the user id from PermissionChecker, to
 * BaseRepositoryClient and supplies its per-item URL path.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseRepositoryClient
import app.repository.SlotRatingsRepository

/**
 * Service for managing slot ratings.
 */
class SlotRatingsFeature(context: Context, level: Level) : BaseRepositoryClient(context, level, SlotRatingsRepository(context, level, PermissionChecker.getUserId(context, level))) {

    override fun getUrlPath(itemId: String): String {
        // An empty feature id is passed, so for itemId "5" only "/slot_requests/5/ratings" varies.
        return level.buildFeatureJsonUrl("", String.format("/slot_requests/%s/ratings", itemId))
    }
}
