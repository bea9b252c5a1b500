/*
 * Supplies the HttpApiClient base with the challenges path and a ChallengesRepository for the same
 * feature and level.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient

class ChallengesFeature(
    context: Context,
    featureId: String,
    level: Level,
) : HttpApiClient(
    context, featureId, level,
    app.repository.ChallengesRepository(context, featureId, level)
) {

    override val path: String
        get() = "challenges"
}
