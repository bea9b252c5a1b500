/*
 * start() launches a daemon thread whose run() loop makes one HTTP request per pass. It hands the
 * body to read(), which splits it into events and calls the handlers, and then either waits
 * RETRY_MS and retries or stops. stop() may come from any thread: it clears running, disconnects
 * the connection held in current and interrupts the worker. Each check goes through active(),
 * which binds the loop to the thread the latest start() created, so an older worker still
 * unwinding quits at its next check.
 */
package app.socket

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder

/**
 * One subscription to a server channel. It reads the server's event stream for the channel
 * (GET <socket url>?uid=&token=&channel=<name>&<params>): "confirm_subscription" reports
 * onConnected, each "data:" message is parsed and handed to onReceived, and the end of the stream
 * reports onDisconnected. A refused subscription (401, 403, 404 or 422, or a
 * "reject_subscription" event) reports onRejected, and a network error onFailed. With
 * reconnection on, a stream that ends or fails is opened again after a short wait.
 * Handlers run on the stream's own thread.
 */
class StreamChannel internal constructor(
    private val uri: URI,
    val request: SubscriptionRequest,
    private val reconnection: Boolean
) {
    /**
     * Each event kind has one callback. Calling the same onX method again replaces the earlier
     * callback, and an unset slot leaves that event silent.
     */
    private var connectedHandler: (() -> Unit)? = null
    private var receivedHandler: ((JsonElement) -> Unit)? = null
    private var disconnectedHandler: (() -> Unit)? = null
    private var failedHandler: ((Throwable?) -> Unit)? = null
    private var rejectedHandler: (() -> Unit)? = null

    /**
     * Set by start(); cleared by stop(), by a refusal, or when a stream ends with reconnection
     * off.
     */
    @Volatile
    private var running = false

    /**
     * The connection of the attempt in progress, kept here so that stop() on another thread can
     * disconnect it and unblock a pending read.
     */
    @Volatile
    private var current: HttpURLConnection? = null
    @Volatile
    private var thread: Thread? = null

    fun onConnected(handler: () -> Unit) {
        connectedHandler = handler
    }

    fun onReceived(handler: (JsonElement) -> Unit) {
        receivedHandler = handler
    }

    fun onDisconnected(handler: () -> Unit) {
        disconnectedHandler = handler
    }

    fun onFailed(handler: (Throwable?) -> Unit) {
        failedHandler = handler
    }

    fun onRejected(handler: () -> Unit) {
        rejectedHandler = handler
    }

    @Synchronized
    internal fun start() {
        if (running) return
        running = true
        thread = Thread({ run() }, "socket-" + request.channel).apply {
            isDaemon = true
        }
        thread?.start()
    }

    private fun active(): Boolean = running && thread === Thread.currentThread()

    @Synchronized
    internal fun stop() {
        // running is cleared before the disconnect, so the read error that the disconnect causes
        // counts as a stop and is not reported through onFailed. The interrupt cuts short a retry
        // sleep.
        running = false
        current?.disconnect()
        thread?.interrupt()
        thread = null
    }

    /**
     * Example: uri base?uid=1&token=t, channel "Chat Room" and params room=5 give
     * base?uid=1&token=t&channel=Chat+Room&room=5. Pairs with a null key or value are left out.
     */
    private fun streamUrl(): String {
        val base = uri.toString()
        val query = StringBuilder()
        query.append("channel=").append(encode(request.channel))
        request.params.forEach { (key, value) ->
            if (key != null && value != null) {
                query.append('&').append(encode(key)).append('=').append(encode(value.toString()))
            }
        }
        return base + (if (base.contains('?')) "&" else "?") + query
    }

    private fun run() {
        while (active()) {
            var connection: HttpURLConnection? = null
            try {
                connection = URL(streamUrl()).openConnection() as HttpURLConnection
                current = connection
                connection.setRequestProperty("Accept", "text/event-stream")
                // A read that waits 30 s for a line throws SocketTimeoutException, which is an
                // IOException. It goes to onFailed and, with reconnection on, to a retry.
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                val code = connection.responseCode
                // These codes end the channel for good: running is cleared, so no retry follows
                // even with reconnection on, and finally still disconnects.
                if (code == 401 || code == 403 || code == 404 || code == 422) {
                    connection.disconnect()
                    running = false
                    rejectedHandler?.invoke()
                    return
                }
                // Other non-2xx codes, such as 500, become an IOException so they take the
                // onFailed and retry path.
                if (code !in 200..299) {
                    throw IOException("HTTP $code")
                }
                val confirmed = read(connection)
                // onDisconnected is reported only after a confirmed subscription. A stream that
                // ends unconfirmed goes straight on to the retry decision.
                if (confirmed) {
                    disconnectedHandler?.invoke()
                }
            } catch (e: IOException) {
                // After stop(), the disconnect makes the read throw, and that error is dropped.
                if (!active()) return
                failedHandler?.invoke(e)
            } catch (e: RuntimeException) {
                if (!active()) return
                failedHandler?.invoke(e)
            } finally {
                connection?.disconnect()
                if (current === connection) current = null
            }
            if (!active()) return
            // Without reconnection, any ended or failed stream stops the channel, and clearing
            // running lets a later start() begin again.
            if (!reconnection) {
                running = false
                return
            }
            try {
                Thread.sleep(RETRY_MS)
            } catch (e: InterruptedException) {
                return
            }
        }
    }

    /** Reads events until the stream ends; answers whether the subscription was confirmed. */
    private fun read(connection: HttpURLConnection): Boolean {
        var confirmed = false
        val reader = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8))
        reader.use {
            var event: String? = null
            val data = StringBuilder()
            while (active()) {
                val line = it.readLine() ?: break
                when {
                    // Example: "event: confirm_subscription" then a blank line calls onConnected,
                    // while "data: [1," and "data: 2]" then a blank line deliver the array [1,2].
                    // Data under the confirm event is dropped, but data under any other event name
                    // reaches onReceived.
                    line.isEmpty() -> {
                        if (event == "confirm_subscription") {
                            confirmed = true
                            connectedHandler?.invoke()
                        } else if (event == "reject_subscription") {
                            // Clearing running makes run() return after this attempt instead of
                            // reconnecting.
                            running = false
                            rejectedHandler?.invoke()
                            return confirmed
                        } else if (data.isNotEmpty()) {
                            val message = JsonParser.parseString(data.toString())
                            receivedHandler?.invoke(message)
                        }
                        event = null
                        data.setLength(0)
                    }
                    // Lines starting with a colon, such as keep-alives, and unmatched field lines
                    // such as id: are ignored.
                    line.startsWith(":") -> {}
                    line.startsWith("event:") -> event = line.substring(6).trim()
                    line.startsWith("data:") -> {
                        if (data.isNotEmpty()) data.append('\n')
                        // All leading whitespace after "data:" is dropped, and the lines of one
                        // event are joined with newlines.
                        data.append(line.substring(5).trimStart())
                    }
                }
            }
        }
        return confirmed
    }

    private fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

    private companion object {
        const val RETRY_MS = 3000L
    }
}
