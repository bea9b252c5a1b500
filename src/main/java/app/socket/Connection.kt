package app.socket

import java.net.URI

/**
 * The app's connection to the server's realtime channels. Each subscription made through
 * subscriptions is its own stream (see StreamChannel); connect() opens them, and disconnect()
 * closes them. Subscriptions made after connect() open at once.
 */
class Connection(val uri: URI, val options: Options) {

    class Options {
        val connection = ConnectionOptions()
    }

    class ConnectionOptions {
        /** Whether a closed or failed stream is opened again. */
        var reconnection = false
    }

    val subscriptions = Subscriptions()

    @Volatile
    var isOpen = false
        private set

    fun connect() {
        isOpen = true
        subscriptions.all().forEach { it.start() }
    }

    fun disconnect() {
        isOpen = false
        subscriptions.all().forEach { it.stop() }
    }

    inner class Subscriptions {
        private val channels = mutableListOf<StreamChannel>()

        fun create(request: SubscriptionRequest): StreamChannel {
            val channel = StreamChannel(uri, request, options.connection.reconnection)
            synchronized(channels) { channels.add(channel) }
            if (isOpen) {
                channel.start()
            }
            return channel
        }

        fun remove(channel: StreamChannel) {
            synchronized(channels) { channels.remove(channel) }
            channel.stop()
        }

        internal fun all(): List<StreamChannel> = synchronized(channels) { channels.toList() }
    }
}
