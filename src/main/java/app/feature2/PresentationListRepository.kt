/*
 * Client for a feature's presentation list. It uses the shared HTTP client with a ConnectsAdapter
 * store under "presentations".
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.ConnectsAdapter

class PresentationListRepository(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, ConnectsAdapter(context, featureId, level)) {

    override val path: String
        get() = "presentations"

}
