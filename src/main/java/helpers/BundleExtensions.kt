/*
 * Bundle helper that stores a level and returns the same bundle for chaining.
 */
package helpers

import android.os.Bundle
import app.defaults.Level
import utils.BundleUtils

fun Bundle.putLevel(level: Level?): Bundle {
    BundleUtils.putLevel(this, level)
    return this
}
