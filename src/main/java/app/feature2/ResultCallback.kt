package app.feature2

/**
 * Receives the outcome of one background request: the result on success, or the error messages
 * (null when there are none to show) on failure.
 *
 * A caller may report through either name of a pair: onSuccess reaches onResult, onFailure
 * reaches onError, and onError with a status code reaches the one without.
 */
abstract class ResultCallback<T> {

    open fun onSuccess(result: T) {
        onResult(result)
    }

    open fun onResult(result: T) {
    }

    open fun onFailure(errors: List<*>?) {
        onError(errors?.map { it.toString() })
    }

    open fun onError(errors: List<String>?) {
    }

    open fun onError(code: Int, errors: List<String>?) {
        onError(errors)
    }

    /**
     * A request whose answer is a plain list rather than a model.
     */
    open fun onListResult(list: List<*>?) {
    }
}
