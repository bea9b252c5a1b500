/*
 * Gives FeatureRepository the entity name "puzzles" and an empty ResourceList from createEmpty().
 * Its parser reads the JSON text as an array into a ResourceList.
 */
package app.repository

import android.content.Context
import app.cache.FeatureRepository
import app.defaults.Level
import app.json.JsonParser
import app.model.ResourceList

/** The published puzzles of a puzzle feature. */
class PuzzleFeature(context: Context, featureId: String, level: Level) :
    FeatureRepository<ResourceList>(context, featureId, level) {
    override fun getEntityName() = "puzzles"
    override fun createEmpty() = ResourceList()
    override fun parse(json: String) = ResourceList(JsonParser.instance.parseArray(json))
}
