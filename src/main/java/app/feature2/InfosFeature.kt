/*
 * Supplies the HttpApiClient base with the infos path and a repository from the same context,
 * feature and level.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient

class InfosFeature(
    context: Context,
    featureId: String,
    level: Level
) : HttpApiClient(context, featureId, level, app.repository.InfosFeature(context, featureId, level)) {

    override val path: String
        get() = "infos"
}
