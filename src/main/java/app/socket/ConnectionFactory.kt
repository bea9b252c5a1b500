package app.socket

import java.net.URI

/**
 * Makes the socket connection for a URL (AppConfig.getSocketUrl() with the uid and token of the
 * signed-in user). Nothing is opened until connect().
 */
object ConnectionFactory {

    fun create(uri: URI, options: Connection.Options): Connection? {
        return Connection(uri, options)
    }
}
