/*
 * Builds the Intent that opens FeatureItemModalActivity for one item of a feature.
 */
package navigation

import android.content.Context
import android.content.Intent
import app.defaults.Level
import app.util.IntentBuilder
import io.aida.plato.activities.navigation.FeatureItemModalActivity

/**
 * Intents that open one item of a feature in its sheet.
 */
object FeatureIntents {

    fun newIntent(
        context: Context,
        level: Level,
        featureId: String,
        itemId: String,
        featureType: String,
        title: String?,
        hideToolbar: Boolean
    ): Intent {
        val intent = Intent(context, FeatureItemModalActivity::class.java)
        // The level and the extras are passed to IntentBuilder over this same intent; title may be
        // null.
        IntentBuilder(intent).withLevel(level)
            .putString("feature_id", featureId)
            .putString("item_id", itemId)
            .putString("feature_type", featureType)
            .putString("title", title)
            .putBoolean("hide_toolbar", hideToolbar)
            .build()
        return intent
    }
}
