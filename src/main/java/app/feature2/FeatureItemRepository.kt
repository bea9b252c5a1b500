/*
 * Abstract base that adds a featureId, visible to subclasses, to VotableFeature and passes the
 * up-vote store through unchanged.
 */
package app.feature2

import android.content.Context
import app.cache.UserFeatureRepository
import app.defaults.Level

abstract class FeatureItemRepository(context: Context, level: Level, protected val featureId: String, upVoteRepository: UserFeatureRepository<*>)
    : VotableFeature(context, level, upVoteRepository) {
}
