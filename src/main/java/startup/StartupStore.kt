package startup

import android.content.Context
import app.defaults.ContextHelper
import app.defaults.Level
import app.model.DeepLink

/**
 * Keeps where the app should go once a level is entered.
 */
object StartupStore {

    /**
     * An event page link becomes the in-app link of this level; it is followed after the level's
     * download (FirstTimeDownloadActivity).
     */
    fun store(context: Context, level: Level, target: String) {
        ContextHelper.saveDeepLink(context, DeepLink(target).toAppLink(target, level) ?: target)
    }
}
