/*
 * Result client for puzzles. It builds on BaseFeatureClient with a per-user PuzzleResultFeature
 * store and only defines where results are sent.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.remote.feature.BaseFeatureClient
import app.repository.PuzzleResultFeature

class PuzzleResultRepository(context: Context, featureId: String, level: Level)
    : BaseFeatureClient(context, featureId, level, PuzzleResultFeature(context, level, PermissionChecker.getUserId(context, level), featureId)) {

    override fun getUrlPath(itemId: String): String {
        // For itemId "3", results go to the feature-scoped path "/puzzles/3/puzzle_results".
        return level.buildFeatureJsonUrl(featureId, String.format("/puzzles/%s/puzzle_results", itemId))
    }

}
