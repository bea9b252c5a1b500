/*
 * Maps post like actions to URLs: each override formats the item id into a posts sub-path and
 * resolves it under featureId with level.buildFeatureJsonUrl, e.g. item 7 gives "posts/7/likes"
 * for the collection and "posts/7" for details.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.PostLikesFeature

class LikeFeature(context: Context, level: Level, featureId: String) :
    LevelFeatureAlt(context, level, featureId, PostLikesFeature(context, level, PermissionChecker.getUserId(context, level), featureId)) {

    override fun buildCollectionUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s/likes", itemId))
    }

    override fun buildLikersUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s/like", itemId))
    }

    override fun buildCommentsUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s/comment", itemId))
    }

    /**
     * The path, not the method name, decides the endpoint: this returns the unlike path.
     */
    override fun buildReactionsUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s/unlike", itemId))
    }

    /**
     * Returns the plural comments path; buildCommentsUrl returns the singular "comment" path.
     */
    override fun buildItemUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s/comments", itemId))
    }

    override fun buildDetailsUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s", itemId))
    }

}
