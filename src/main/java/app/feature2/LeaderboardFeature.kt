/*
 * Leaderboard client on HttpApiClient using the "leaderboards" path and an empty deviceId;
 * buildUrl appends "&use_teams=true" to whatever the base builder returns, for every request.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.LeaderboardRepository

class LeaderboardFeature(context: Context, featureId: String, level: Level) :
    HttpApiClient(context, featureId, level, LeaderboardRepository(context, featureId, level)) {

    override val path: String
        get() = "leaderboards"

    override val deviceId: String
        get() = ""

    override fun buildUrl(before: String, after: String): String {
        return super.buildUrl(before, after) + "&use_teams=true"
    }

}
