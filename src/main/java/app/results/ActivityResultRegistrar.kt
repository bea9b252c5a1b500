/*
 * Hook for registering a result callback on an ActivityResultCaller and resetting it; implementers
 * override as needed.
 */
package app.results

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller

/**
 * Both members do nothing by default.
 */
interface ActivityResultRegistrar {

    fun register(
        activityResultCaller: ActivityResultCaller,
        activityResultCallback: ActivityResultCallback<*>
    ) {
    }

    fun reset() {
    }
}
