/*
 * Gives BaseDownVoteFeature the down-vote and un-down-vote endpoints for comments, backed by the
 * user's comment down-vote repository.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.UserCommentDownvotesRepository

class CommentDownVoteFeature(context: Context, level: Level, featureId: String) :
    BaseDownVoteFeature(context, level, featureId,
        UserCommentDownvotesRepository(
            context, level, PermissionChecker.getUserId(context, level), featureId)) {

    override fun getUrlPath(itemId: String): String {
        // Votes use the two builders below, so this builder only throws.
        throw IllegalAccessException("should not be used")
    }

    override fun getDownVoteUrl(itemId: String): String {
        // For itemId 15 the path is comments/15/down_vote under this featureId.
        return level.buildFeatureJsonUrl(featureId, java.lang.String.format("comments/%s/down_vote", itemId))
    }

    override fun getUnDownVoteUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, java.lang.String.format("comments/%s/un_down_vote", itemId))
    }
}
