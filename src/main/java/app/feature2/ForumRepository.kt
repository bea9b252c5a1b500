/*
 * Client for a feature's forums. It reuses the shared HTTP client with a ForumsFeature store under
 * the "forums" path.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.ForumsFeature

class ForumRepository(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, ForumsFeature(context, featureId, level)) {

    override val path: String
        get() = "forums"

}
