/*
 * Abstract interaction feature base that keeps its constructor's feature id, readable by
 * subclasses and assigned only in init.
 */
package app.feature2

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level

abstract class LevelFeatureAlt(context: Context, level: Level, featureId: String, repository: UserFeatureRepository<*>) : BaseInteractionFeature(context, level, repository) {
    protected var featureId: String
        private set

    init {
        this.featureId = featureId
    }
}
