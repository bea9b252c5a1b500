package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.PollAnswersFeature

/**
 * The user's poll answers, kept by poll and sent to the poll's answers.
 */
class PollsSync(context: Context, featureId: String, level: Level) : BaseFeatureClient(
    context, featureId, level,
    PollAnswersFeature(context, level, PermissionChecker.getUserId(context, level), featureId)
) {

    override fun getUrlPath(itemId: String): String {
        return level.buildFeatureJsonUrl(featureId, String.format("polls/%s/poll_answers", itemId))
    }
}
