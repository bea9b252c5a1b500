/*
 * Passes a JobWorkerCallsFeature, built for the user id from PermissionChecker, to
 * BaseFeatureClient and supplies the per-item URL path that client uses.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.JobWorkerCallsFeature

/**
 * Service for managing job calls.
 */
class JobCallFeature(context: Context, featureId: String, level: Level) : BaseFeatureClient(context, featureId, level, JobWorkerCallsFeature(context, level, PermissionChecker.getUserId(context, level), featureId)) {

    override fun getUrlPath(itemId: String): String {
        // For itemId "42" the relative path handed to buildFeatureJsonUrl is "/jobs/42/call",
        // leading slash included.
        return level.buildFeatureJsonUrl(featureId, String.format("/jobs/%s/call", itemId))
    }
}
