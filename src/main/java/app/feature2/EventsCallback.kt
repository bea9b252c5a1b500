package app.feature2

/**
 * Receives a loaded collection together with whether loading succeeded. onEvents and onResult
 * both reach onLoaded, so an implementation overrides whichever name it reads best with.
 */
interface EventsCallback<T> {

    fun onResult(success: Boolean, result: T) {
        onLoaded(success, result)
    }

    fun onEvents(success: Boolean, result: T) {
        onResult(success, result)
    }

    fun onLoaded(success: Boolean, result: T) {
    }
}
