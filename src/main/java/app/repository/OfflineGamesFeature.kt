/*
 * Gives FeatureRepository the entity name "offline_games" and an empty ItemList3 from
 * createEmpty(). Its parser reads the JSON text as an array into an ItemList3.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.ItemList3

/** List of offline games. */
class OfflineGamesFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<ItemList3>(context, featureId, level) {
    override fun getEntityName() = "offline_games"
    override fun createEmpty() = ItemList3()
    override fun parse(json: String) = ItemList3(JsonParser.instance.parseArray(json))
}
