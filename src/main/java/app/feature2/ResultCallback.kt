package app.feature2

/**
 * Receives the outcome of one background request: the result on success, or the error messages
 * (null when there are none to show) on failure.
 *
 * A screen listens under whichever name reads best: onSuccess, onResult, onDataLoaded and onLoaded
 * are one event, and so are onFailure, onError and onListResult. Whichever of them a request
 * reports through reaches the one the screen overrides. onError with a status code reaches onError.
 *
 * A callback for any result type fits where a ResultCallback<Any?> is asked for: the request hands
 * over the value it loaded, and the screen names its type.
 */
abstract class ResultCallback<out T> {

    private var hops = 0

    open fun onSuccess(result: @UnsafeVariance T) {
        pass(SUCCESS_NAMES) { onResult(result) }
    }

    open fun onResult(result: @UnsafeVariance T) {
        pass(SUCCESS_NAMES) { onDataLoaded(result) }
    }

    open fun onDataLoaded(result: @UnsafeVariance T) {
        pass(SUCCESS_NAMES) { onLoaded(result) }
    }

    open fun onLoaded(result: @UnsafeVariance T) {
        pass(SUCCESS_NAMES) { onSuccess(result) }
    }

    open fun onFailure(errors: List<*>?) {
        pass(FAILURE_NAMES) { onError(errors?.map { it.toString() }) }
    }

    open fun onError(errors: List<String>?) {
        pass(FAILURE_NAMES) { onListResult(errors) }
    }

    open fun onListResult(list: List<*>?) {
        pass(FAILURE_NAMES) { onFailure(list) }
    }

    open fun onError(code: Int, errors: List<String>?) {
        onError(errors)
    }

    /** Reports a result, as onSuccess does. */
    fun success(result: @UnsafeVariance T) = onSuccess(result)

    /** Reports a failure, as onFailure does. */
    fun failure(errors: List<*>?) = onFailure(errors)

    /** Reports an error, as onError does. */
    fun error(errors: List<String>?) = onError(errors)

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
        const val SUCCESS_NAMES = 4
        const val FAILURE_NAMES = 3
    }
}
