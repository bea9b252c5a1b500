/*
 * Maps comment requests for the questions of one session to URLs for the LevelFeatureAlt base,
 * with a SessionCommentsRepository built from the current user id. buildItemUrl ends in comments
 * and buildCommentsUrl ends in comment, while buildDetailsUrl uses posts/<id> with no session. The
 * likers, reactions and collection URL builders throw IllegalAccessException, so base operations
 * needing them must not run.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.repository.SessionCommentsRepository

class SessionCommentsFeature(
    context: Context,
    level: Level,
    featureId: String,
    private val sessionId: String
) : LevelFeatureAlt(
    context, level, featureId, SessionCommentsRepository(
        context, level,
        PermissionChecker.getUserId(
            context,
            level
        ), featureId
    )
) {

    override fun buildItemUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(
            featureId,
            String.format("sessions/%s/questions/%s/comments", sessionId, itemId)
        )
    }

    override fun buildLikersUrl(itemId: String): String {
        throw IllegalAccessException("Should not be used")
    }

    override fun buildReactionsUrl(itemId: String): String {
        throw IllegalAccessException("Should not be used")
    }

    override fun buildDetailsUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("posts/%s", itemId))
    }

    /**
     * For session s1 and question q2 this gives sessions/s1/questions/q2/comment, singular, unlike
     * buildItemUrl.
     */
    override fun buildCommentsUrl(itemId: String): String {
        return level.buildFeatureJsonUrl(
            featureId,
            String.format("sessions/%s/questions/%s/comment", sessionId, itemId)
        )
    }

    override fun buildCollectionUrl(itemId: String): String {
        throw IllegalAccessException("Should not be used")
    }
}
