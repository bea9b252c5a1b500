package builders

import network.Response
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * One request to a URL: a GET, or a POST of a file as the raw body. It runs in the background;
 * the [Response] holds the status code, or the exception when no answer came.
 */
class RequestBuilder(private val url: String) {

    private var file: File? = null

    fun setFileBody(file: File): RequestBuilder {
        this.file = file
        return this
    }

    /** The answer's body is read and dropped; only its status is kept. */
    fun asString(): RequestBuilder = this

    fun withResponse(): Future<Response> = executor.submit(Callable { perform() })

    private fun perform(): Response {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            val body = file
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty(
                    "Content-Type",
                    URLConnection.guessContentTypeFromName(body.name) ?: "application/octet-stream"
                )
                connection.setFixedLengthStreamingMode(body.length())
                body.inputStream().use { input -> connection.outputStream.use { input.copyTo(it) } }
            }
            val code = connection.responseCode
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            stream?.use { it.readBytes() }
            Response(code, null)
        } catch (e: Exception) {
            Response(0, e)
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT_MILLIS = 30_000
        private val executor: ExecutorService = Executors.newCachedThreadPool()
    }
}
