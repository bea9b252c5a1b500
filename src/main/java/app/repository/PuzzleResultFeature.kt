/*
 * Gives UserFeatureRepository the storage key level.getTableName("user_puzzle_results") and reads
 * each stored JSON object into a PuzzleAttempt. A null userId is passed on unchanged.
 */
package app.repository

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.PuzzleAttempt

/** Per-user puzzle results. */
class PuzzleResultFeature(context: Context, level: Level, userId: String?, featureId: String) :
    UserFeatureRepository<PuzzleAttempt>(context, level, userId, featureId) {
    override fun getStorageKey() = level.getTableName("user_puzzle_results")
    override fun parse(json: String) = PuzzleAttempt(JsonParser.instance.parseObject(json))
}
