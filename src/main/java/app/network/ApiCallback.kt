package app.network

import app.defaults.Level

/**
 * Receives the outcome of one ApiClient request on the main thread: the response body on a 2xx
 * answer, otherwise the status code (0 when no answer came) and the error body or message.
 */
abstract class ApiCallback(level: Level?) {

    open fun onSuccess(result: String) {
    }

    open fun onError(code: Int, message: String) {
    }
}
