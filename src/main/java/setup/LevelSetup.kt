package setup

import android.content.Context
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.ResultCallback
import app.model.Community

/**
 * Prepares a level for the link the app was opened with.
 */
object LevelSetup {

    /**
     * When the pending link points at this level, its organisation document is fetched again, so
     * the next reading of the level's settings sees the access the link may have brought.
     */
    fun configure(context: Context, level: Level, levelKey: String) {
        if (levelKey != level.getId()) {
            return
        }
        FeatureRepository(context, level).fetch(object : ResultCallback<Community>() {
            override fun onSuccess(result: Community) {}

            override fun onFailure(errors: List<*>?) {}
        })
    }
}
