/*
 * Points an HttpApiClient at the "connect" path, backed by a ConnectsRepository built from the
 * same context, feature id and level.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.ConnectsRepository

class ConnectApi(context: Context, featureId: String, level: Level) : HttpApiClient(context, featureId, level, ConnectsRepository(context, featureId, level)) {

    override val path: String get() = "connect"

}
