/*
 * Points an HttpApiClient, whose local data is a GalleriesFeature for this feature id, at the
 * fixed galleries path.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.GalleriesFeature

class GalleryRepository(context: Context, featureId: String, level: Level) : HttpApiClient(
    context,
    featureId,
    level,
    GalleriesFeature(context, featureId, level)
) {
    override val path: String get() {
        return "galleries"
    }
}
