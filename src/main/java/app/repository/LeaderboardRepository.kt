/*
 * Gives FeatureRepository the entity name "leaderboards" and an empty UserList from createEmpty().
 * Its parser turns the JSON array text into a UserList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserList

/** The leaderboard of a feature: its users in rank order. */
class LeaderboardRepository(context: Context, featureId: String, level: Level) :
    FeatureRepository<UserList>(context, featureId, level) {
    override fun getEntityName() = "leaderboards"
    override fun createEmpty() = UserList()
    override fun parse(json: String) = UserList(JsonParser.instance.parseArray(json))
}
