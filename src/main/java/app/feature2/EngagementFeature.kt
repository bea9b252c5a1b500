package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.EngagementItemsFeature

/**
 * The published engagement items (polls, surveys, assessments, challenges ...) of an engagement
 * feature.
 */
class EngagementFeature(context: Context, featureId: String, level: Level) :
    HttpApiClient(context, featureId, level, EngagementItemsFeature(context, featureId, level)) {

    override val path: String
        get() = "engagement_items"
}
