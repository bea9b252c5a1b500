/*
 * Client for a feature's puzzles. It reuses the shared HTTP client with a PuzzleFeature store
 * under the "puzzles" path.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.remote.feature.HttpApiClient
import app.repository.PuzzleFeature

class PuzzleRepository(context: Context, featureId: String, level: Level)
    : HttpApiClient(context, featureId, level, PuzzleFeature(context, featureId, level)) {

    override val path: String
        get() = "puzzles"

}
