/*
 * Gives HttpApiClient the path "home_screens" for this feature and level, with a HomeScreenFeature
 * over the same feature id as its local store.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.HomeScreenFeature

class HomeScreenStore(context: Context, featureId: String, level: Level) :
    HttpApiClient(
        context, featureId, level,
        HomeScreenFeature(context, featureId, level)
    ) {
    override val path: String
        get() = "home_screens"
}
