/*
 * Supplies the HttpApiClient base with the image_frames path and a repository from the same
 * context, feature and level.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient

class ImageFramesFeature(
    context: Context,
    featureId: String,
    level: Level
) : HttpApiClient(context, featureId, level, app.repository.ImageFramesFeature(context, featureId, level)) {
    override val path: String
        get() = "image_frames"
}
