/*
 * Gives the item repository the up-vote and un-up-vote endpoints for comments, backed by the
 * user's comment up-vote repository.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.UserCommentUpvotesRepository

class CommentUpVoteFeature(context: Context, level: Level, featureId: String) : FeatureItemRepository(
    context, level, featureId,
    UserCommentUpvotesRepository(
        context, level, PermissionChecker.getUserId(context, level), featureId
    )
) {
    override fun getUrlPath(itemId: String): String {
        // Votes use the two builders around it, so this builder only throws.
        throw IllegalAccessException("should not be used")
    }

    override fun buildUnUpVotePath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, java.lang.String.format("comments/%s/un_up_vote", itemId))
    }

    override fun buildUpVotePath(itemId: String): String {
        // For itemId 15 the path is comments/15/up_vote under this featureId.
        return level.buildFeatureJsonUrl(featureId, java.lang.String.format("comments/%s/up_vote", itemId))
    }
}
