package app.feature2

/**
 * Receives the outcome of a request that answers with an HTTP status code: the parsed result on
 * success, or the status code and the error messages (null when there are none) on failure.
 *
 * onSuccess and onResult are one event, and so are onError, onFailure and onListResult: whichever
 * of them a request reports through reaches the one the screen overrides. A callback for any
 * result type fits where a ListCallback<Any?> is asked for.
 */
abstract class ListCallback<out T> {

    private var hops = 0

    open fun onSuccess(code: Int, result: @UnsafeVariance T) {
        pass(SUCCESS_NAMES) { onResult(code, result) }
    }

    open fun onResult(code: Int, result: @UnsafeVariance T) {
        pass(SUCCESS_NAMES) { onSuccess(code, result) }
    }

    open fun onError(code: Int, errors: List<String>?) {
        pass(FAILURE_NAMES) { onFailure(code, errors) }
    }

    open fun onFailure(code: Int, errors: List<*>?) {
        pass(FAILURE_NAMES) { onListResult(code, errors) }
    }

    open fun onListResult(code: Int, list: List<*>?) {
        pass(FAILURE_NAMES) { onError(code, list?.map { it.toString() }) }
    }

    /**
     * Hands the event on to the next name of its group, until it has been round all of them.
     */
    private inline fun pass(names: Int, next: () -> Unit) {
        if (hops >= names - 1) {
            return
        }
        hops++
        try {
            next()
        } finally {
            hops--
        }
    }

    private companion object {
        const val SUCCESS_NAMES = 2
        const val FAILURE_NAMES = 3
    }
}
