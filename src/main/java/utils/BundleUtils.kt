package utils

import android.os.Bundle
import app.defaults.Level

/**
 * Fragment arguments carry the level as its JSON string under "level", which BaseFragment reads
 * back with Level.fromJson.
 */
object BundleUtils {

    fun putLevel(bundle: Bundle?, level: Level?): Bundle? {
        if (bundle != null && level != null) bundle.putString("level", level.toJsonString())
        return bundle
    }
}
