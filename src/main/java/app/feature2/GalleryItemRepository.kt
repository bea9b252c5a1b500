/*
 * Fills in the URL builders of LevelFeatureAlt for single gallery items, with likes kept in a
 * GalleryItemLikesFeature for the current user id. Every URL sits under
 * albums/<featureId>/gallery_items/<itemId>/ and uses the level's plain JSON URL rather than the
 * feature URL. The endpoint each builder returns does not always follow its name, so go by the
 * path strings.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.GalleryItemLikesFeature

class GalleryItemRepository(context: Context, level: Level, featureId: String) : LevelFeatureAlt(
    context,
    level,
    featureId,
    GalleryItemLikesFeature(context, level, PermissionChecker.getUserId(context, level), featureId)
) {

    override fun buildCollectionUrl(itemId: String): String {
        // Feature 5 and item 9 give albums/5/gallery_items/9/likes.
        return level.buildJsonUrl(
            String.format("albums/%s/gallery_items/%s/likes", featureId, itemId)
        )
    }

    override fun buildLikersUrl(itemId: String): String {
        // Returns the singular like endpoint.
        return level.buildJsonUrl(String.format("albums/%s/gallery_items/%s/like", featureId, itemId))
    }

    override fun buildCommentsUrl(itemId: String): String {
        // Returns the singular comment endpoint; the plural comments one comes from buildItemUrl.
        return level.buildJsonUrl(
            String.format("albums/%s/gallery_items/%s/comment", featureId, itemId)
        )
    }

    override fun buildReactionsUrl(itemId: String): String {
        // Returns the unlike endpoint.
        return level.buildJsonUrl(
            String.format("albums/%s/gallery_items/%s/unlike", featureId, itemId)
        )
    }

    override fun buildItemUrl(itemId: String): String {
        // Returns the plural comments endpoint.
        return level.buildJsonUrl(
            String.format("albums/%s/gallery_items/%s/comments", featureId, itemId)
        )
    }

}
