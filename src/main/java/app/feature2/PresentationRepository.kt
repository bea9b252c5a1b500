/*
 * Supplies the feature-scoped URLs for interacting with a single presentation. The interaction
 * logic lives in LevelFeatureAlt. Every builder maps an item id to a path under
 * "presentations/<id>" through level.buildFeatureJsonUrl. The builder names and path suffixes do
 * not match one to one, so check the suffix before reusing a builder.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.PresentationInteractionRepository

class PresentationRepository : LevelFeatureAlt {

    /**
     * The interaction store is tied to the current user's id and to this feature.
     */
    constructor(context: Context, level: Level, featureId: String): super(context, level, featureId, PresentationInteractionRepository(context, level, PermissionChecker.getUserId(context, level), featureId)) {
    }

    override fun buildCollectionUrl(itemId: String): String {
        // For itemId "9", the collection URL uses "presentations/9/likes", while the likers URL
        // below uses "presentations/9/like".
        return level.buildFeatureJsonUrl(featureId, String.format("presentations/%s/likes", itemId))
    }

    override fun buildLikersUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("presentations/%s/like", itemId))
    }

    override fun buildCommentsUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("presentations/%s/comment", itemId))
    }

    override fun buildReactionsUrl(itemId: String): String {
        // The reactions URL points at the "unUpVote" path.
        return level.buildFeatureJsonUrl(featureId, String.format("presentations/%s/unUpVote", itemId))
    }

    override fun buildItemUrl(itemId: String): String {
        // The item URL points at the comments list, whereas the comments URL above points at the
        // singular "comment" path.
        return level.buildFeatureJsonUrl(featureId, String.format("presentations/%s/comments", itemId))
    }

    override fun buildDetailsUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("presentations/%s", itemId))
    }
}
