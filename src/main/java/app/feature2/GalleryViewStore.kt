/*
 * Records views of gallery items through BaseSubmitFeature, storing them in a
 * GalleryItemViewsFeature built for the current user id and addressing each item at its own view
 * URL.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseSubmitFeature
import app.repository.GalleryItemViewsFeature

class GalleryViewStore(context: Context, featureId: String, level: Level) :
    BaseSubmitFeature(context, featureId, level,
        GalleryItemViewsFeature(context, level, PermissionChecker.getUserId(context, level), featureId),
        true, false) {

    override fun itemUrl(itemId: String): String {
        // For itemId "42" the relative path is "galleries/42/view", which buildFeatureJsonUrl
        // places under this feature.
        return level.buildFeatureJsonUrl(featureId, String.format("galleries/%s/view", itemId))
    }
}
