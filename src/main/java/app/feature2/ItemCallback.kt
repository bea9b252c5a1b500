package app.feature2

/**
 * Receives the outcome of sending one item: the server's answer with its status code, or the
 * status code and the error messages (null when there are none).
 */
abstract class ItemCallback<T> {

    open fun onSuccess(code: Int, data: T) {
    }

    open fun onError(code: Int, errors: List<String>?) {
    }
}
