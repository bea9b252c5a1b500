package app.feature2

/**
 * Receives the outcome of sending one item: the server's answer with its status code, or the
 * status code and the error messages (null when there are none). It is the callback of a request
 * that answers with a status code, under the name the item clients use.
 */
typealias ItemCallback<T> = ListCallback<T>
