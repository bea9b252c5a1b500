/*
 * Binds ItemFeatureRepository to UserList for "leaderboards". The constructor takes teamId before
 * level but passes it to the base in the itemId position, after level. parse reads a JSON array.
 */
package app.repository

import android.content.Context
import app.cache.ItemFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.UserList

/** Leaderboard of a team. */
class LeaderboardsFeature(context: Context, featureId: String, teamId: String, level: Level) :
    ItemFeatureRepository<UserList>(context, featureId, level, teamId) {
    override fun getEntityName() = "leaderboards"
    override fun createEmpty() = UserList()
    override fun parse(json: String) = UserList(JsonParser.instance.parseArray(json))
}
