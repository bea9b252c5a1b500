/*
 * Binds ItemFeatureRepository to UserList for "monthly_leaderboards". Like LeaderboardsFeature, it
 * passes teamId to the base after level, as the itemId, and parses a JSON array into UserList.
 */
package app.repository

import android.content.Context
import app.cache.ItemFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserList

/** Monthly leaderboard of a team. */
class MonthlyLeaderboardsFeature(context: Context, featureId: String, teamId: String, level: Level) :
    ItemFeatureRepository<UserList>(context, featureId, level, teamId) {
    override fun getEntityName() = "monthly_leaderboards"
    override fun createEmpty() = UserList()
    override fun parse(json: String) = UserList(JsonParser.instance.parseArray(json))
}
