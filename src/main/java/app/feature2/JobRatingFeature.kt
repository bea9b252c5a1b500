/*
 * Points the base feature client at the job-ratings endpoint, backed by the user's
 * customer-ratings repository.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.JobCustomerRatingsFeature

class JobRatingFeature(context: Context, featureId: String, level: Level) :
    BaseFeatureClient(
        context,
        featureId,
        level,
        JobCustomerRatingsFeature(
            context,
            level,
            PermissionChecker.getUserId(context, level),
            featureId
        )
    ) {

    override fun getUrlPath(itemId: String): String {
        // For itemId 7 the path passed on is /jobs/7/job_ratings, with its leading slash.
        return level.buildFeatureJsonUrl(
            featureId,
            String.format("/jobs/%s/job_ratings", itemId)
        )
    }

}
