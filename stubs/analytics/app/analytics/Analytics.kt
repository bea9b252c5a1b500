// A stand-in for the product-analytics client the app reports screen events to (identify, track,
// reset). The hosted analytics service and its SDK cannot be had here, so events are written to
// the log instead of being sent.
package app.analytics

import android.content.Context
import android.util.Log

class Analytics private constructor() {

    private var userId: String? = null

    fun identify(userId: String, traits: Traits) {
        this.userId = userId
        Log.d(TAG, "identify $userId $traits")
    }

    fun track(event: String, properties: Traits) {
        Log.d(TAG, "track $event for $userId $properties")
    }

    fun reset() {
        userId = null
        Log.d(TAG, "reset")
    }

    companion object {
        private const val TAG = "Analytics"

        private val instance = Analytics()

        fun getInstance(context: Context): Analytics = instance
    }
}
