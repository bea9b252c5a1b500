package app.feature2

/**
 * Receives the outcome of a request that answers with an HTTP status code: the parsed result on
 * success, or the status code and the error messages (null when there are none) on failure.
 * onError reaches onFailure.
 */
abstract class ListCallback<T> {

    open fun onSuccess(code: Int, result: T) {
    }

    open fun onError(code: Int, errors: List<String>?) {
        onFailure(code, errors)
    }

    open fun onFailure(code: Int, errors: List<String>?) {
    }

    /**
     * A request whose answer is a plain list rather than a model.
     */
    open fun onListResult(code: Int, list: List<*>?) {
    }
}
