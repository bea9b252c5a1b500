package app.network

import android.content.Context
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Fetches a file (an image, a level's asset) by URL, off the calling thread.
 */
class HttpLoader private constructor(private val context: Context) {

    fun load(url: String): HttpRequestBuilder = HttpRequestBuilder(url)

    companion object {
        @JvmStatic
        fun with(context: Context): HttpLoader = HttpLoader(context.applicationContext ?: context)
    }
}

class HttpRequestBuilder(private val url: String) {

    /**
     * The body of the answer, read by the caller; the caller closes it. An answer other than 2xx
     * fails the future with an IOException.
     */
    fun asInputStream(): Future<InputStream> = executor.submit(Callable {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = true
        connection.connectTimeout = TIMEOUT_MILLIS
        connection.readTimeout = TIMEOUT_MILLIS
        val code = connection.responseCode
        if (code !in 200..299) {
            connection.disconnect()
            throw IOException("HTTP $code for $url")
        }
        connection.inputStream
    })

    companion object {
        private const val TIMEOUT_MILLIS = 30_000
        private val executor: ExecutorService = Executors.newCachedThreadPool()
    }
}
