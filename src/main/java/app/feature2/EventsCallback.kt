package app.feature2

/**
 * Receives a loaded collection together with whether loading succeeded, for the screen that
 * asked for it ([owner], usually its fragment; null when no screen waits).
 *
 * onResult, onEvents, onLoaded, onEvent, onData, handleData, onTimelineLoaded and onSuccess are
 * one event: whichever of them the loader reports through reaches the one the screen overrides.
 * A callback for any collection type fits where an EventsCallback<Any?> is asked for.
 */
abstract class EventsCallback<out T>(val owner: Any? = null) {

    private var hops = 0

    open fun onResult(success: Boolean, result: @UnsafeVariance T) {
        pass { onEvents(success, result) }
    }

    open fun onEvents(success: Boolean, result: @UnsafeVariance T) {
        pass { onLoaded(success, result) }
    }

    open fun onLoaded(success: Boolean, result: @UnsafeVariance T) {
        pass { onEvent(success, result) }
    }

    open fun onEvent(success: Boolean, result: @UnsafeVariance T) {
        pass { onData(success, result) }
    }

    open fun onData(success: Boolean, result: @UnsafeVariance T) {
        pass { handleData(success, result) }
    }

    open fun handleData(success: Boolean, result: @UnsafeVariance T) {
        pass { onTimelineLoaded(success, result) }
    }

    open fun onTimelineLoaded(success: Boolean, result: @UnsafeVariance T) {
        pass { onSuccess(success, result) }
    }

    open fun onSuccess(success: Boolean, result: @UnsafeVariance T) {
        pass { onResult(success, result) }
    }

    /**
     * Hands the event on to the next name, until it has been round all of them.
     */
    private inline fun pass(next: () -> Unit) {
        if (hops >= NAMES - 1) {
            return
        }
        hops++
        try {
            next()
        } finally {
            hops--
        }
    }

    companion object {
        const val NAMES = 8
    }
}
