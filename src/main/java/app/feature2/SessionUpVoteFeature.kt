/*
 * Builds up-vote and un-up-vote URLs for questions in one session for the FeatureItemRepository
 * base, with a PostUpvotesFeature repository built from the user id and session id. getUrlPath
 * throws IllegalAccessException, so only the two vote path methods may be used.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.PostUpvotesFeature

class SessionUpVoteFeature(
    context: Context,
    level: Level,
    featureId: String,
    private val sessionId: String
) : FeatureItemRepository(
    context, level, featureId, PostUpvotesFeature(
        context, level,
        PermissionChecker.getUserId(
            context,
            level
        ), sessionId
    )
) {
    override fun getUrlPath(itemId: String): String {
        throw IllegalAccessException("should not be used")
    }

    /**
     * For session s1 and question q2 this gives sessions/s1/questions/q2/up_vote under the
     * feature's JSON URL.
     */
    override fun buildUpVotePath(itemId: String): String {
        return level.buildFeatureJsonUrl(
            featureId,
            String.format( "sessions/%s/questions/%s/up_vote", sessionId, itemId)
        )
    }

    override fun buildUnUpVotePath(itemId: String): String {
        return level.buildFeatureJsonUrl(
            featureId,
            String.format("sessions/%s/questions/%s/un_up_vote", sessionId, itemId)
        )
    }
}
