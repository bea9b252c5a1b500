package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.PostUpvotesFeature

/**
 * Up votes on the posts of a forum feature. The user's up votes are kept in PostUpvotesFeature so
 * a post shows as voted without asking the server.
 */
class PostFeature(context: Context, level: Level, featureId: String) : FeatureItemRepository(
    context, level, featureId,
    PostUpvotesFeature(
        context, level, PermissionChecker.getUserId(context, level), featureId
    )
) {
    /**
     * Only the up-vote paths are used for posts, so this path throws.
     */
    override fun getUrlPath(itemId: String): String {
        throw IllegalAccessException("should not be used")
    }

    override fun buildUnUpVotePath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s/un_up_vote", itemId))
    }

    override fun buildUpVotePath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s/up_vote", itemId))
    }
}
