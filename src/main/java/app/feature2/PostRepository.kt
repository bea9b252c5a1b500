/*
 * Client for a feature's posts. It uses the shared HTTP client, stores them through
 * TimelineItemsFeature, and requests the "posts" path.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.TimelineItemsFeature

class PostRepository(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, TimelineItemsFeature(context, featureId, level)) {

    override val path: String
        get() = "posts"

}
