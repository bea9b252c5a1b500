/*
 * Builds down-vote and un-down-vote URLs for questions in one session for the BaseDownVoteFeature
 * base, with a SessionDownVoteRepository built from the user id and session id. getUrlPath throws
 * IllegalAccessException, so only the two vote URL methods may be used.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.SessionDownVoteRepository

class SessionDownVoteFeature(
    context: Context,
    level: Level,
    featureId: String,
    private val sessionId: String
) : BaseDownVoteFeature(
    context, level, featureId,
    SessionDownVoteRepository(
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
     * For session s1 and question q2 this gives sessions/s1/questions/q2/down_vote under the
     * feature's JSON URL.
     */
    override fun getDownVoteUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(
            featureId,
            String.format("sessions/%s/questions/%s/down_vote", sessionId, itemId)
        )
    }

    override fun getUnDownVoteUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(
            featureId,
            String.format("sessions/%s/questions/%s/un_down_vote", sessionId, itemId)
        )
    }
}
