/*
 * Returns the activity class a level opens on; for any context and level the answer is
 * BottomNavigationActivity.
 */
package helpers

import android.app.Activity
import android.content.Context
import app.defaults.Level
import io.aida.plato.activities.navigation.BottomNavigationActivity

object Navigator {

    /**
     * The screen a level opens on.
     */
    fun getHomeActivityClass(context: Context, level: Level): Class<out Activity> =
        BottomNavigationActivity::class.java
}
