package levels

import app.defaults.AppConfig
import app.defaults.Level

/**
 * The app's levels: the root level is the one the app starts in (its default organisation);
 * the levels opened from it (containers, events) sit below it.
 */
object Levels {

    fun rootLevel(): Level = AppConfig.defaultLevel()
}
