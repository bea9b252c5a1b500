package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.LeaderboardRepository

/**
 * A feature's leaderboard, of people or of teams, for one month when a month is given (empty: the
 * whole event).
 */
class LeaderboardFeature2(
    context: Context,
    featureId: String,
    private val month: String,
    level: Level,
    private val useTeams: Boolean
) : HttpApiClient(context, featureId, level, LeaderboardRepository(context, featureId, level)) {

    override val path: String
        get() = "leaderboards"

    override val deviceId: String
        get() = ""

    override fun buildUrl(before: String, after: String): String {
        val url = super.buildUrl(before, after) + "&use_teams=" + useTeams
        return if (month.isEmpty()) url else url + "&month=" + month
    }
}
