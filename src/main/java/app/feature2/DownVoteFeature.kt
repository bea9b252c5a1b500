/*
 * Supplies post down-vote endpoints: item "42" gives the path "posts/42/down_vote" or
 * "posts/42/un_down_vote", resolved under featureId by level.buildFeatureJsonUrl; the repository
 * is a PostDownvotesFeature for the user id from PermissionChecker.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.PostDownvotesFeature

class DownVoteFeature(context: Context, level: Level, featureId: String) :
    BaseDownVoteFeature(context, level, featureId, PostDownvotesFeature(context, level, PermissionChecker.getUserId(context, level), featureId)) {

    /**
     * Always throws IllegalAccessException, so any call reaching it fails.
     */
    override fun getUrlPath(itemId: String): String {
        throw IllegalAccessException("should not be used")
    }

    override fun getDownVoteUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s/down_vote", itemId))
    }

    override fun getUnDownVoteUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s/un_down_vote", itemId))
    }

}
