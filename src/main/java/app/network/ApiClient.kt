package app.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.Authenticated
import com.google.gson.JsonElement
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One HTTP request to the app's server. A Builder from create() collects the method, URL,
 * parameters, JSON body and files; build() fixes them, start() prepares the call, and
 * enqueue() runs it on a background thread and hands the answer to the ApiCallback on the main
 * thread.
 *
 * The signed-in user's authorization header ("Token token=...") goes with every request made for
 * a user. Without an explicit method, a request with parameters, a body or files is a POST and
 * any other is a GET. GET and DELETE put the parameters in the query string; POST and PUT send
 * them as a form, or as multipart when files are attached.
 */
class ApiClient private constructor(
    val method: String,
    val url: String,
    private val headers: Map<String, String>,
    private val params: List<Pair<String, String>>,
    private val files: List<FilePart>,
    private val body: String?,
    private val multipart: Boolean
) {

    class FilePart(val name: String, val file: File, val contentType: String)

    /**
     * The answer of a synchronous call: the status code (0 when no answer came), the body, and the
     * exception when the request could not be made.
     */
    class Response(val code: Int, val body: String, val error: Exception?) {
        val isSuccessful: Boolean
            get() = error == null && code in 200..299
    }

    class Builder internal constructor(
        private val context: Context,
        private val level: Level,
        private val user: Authenticated?
    ) {
        private var method: String? = null
        private var url: String = ""
        private val params = ArrayList<Pair<String, String>>()
        private val files = ArrayList<FilePart>()
        private var body: String? = null
        private var multipart = false
        private var progressBar: ProgressBar? = null
        private var progressListener: ((Long, Long) -> Unit)? = null
        private var target: File? = null

        fun url(url: String?): Builder {
            this.url = url ?: ""
            return this
        }

        fun get(url: String?): Builder = method("GET", url)

        fun post(url: String?): Builder = method("POST", url)

        fun put(url: String?): Builder = method("PUT", url)

        fun delete(url: String?): Builder = method("DELETE", url)

        private fun method(method: String, url: String?): Builder {
            this.method = method
            return url(url)
        }

        /**
         * A null value adds nothing. A key may be added more than once, as "poll_options[]" is.
         */
        fun param(key: String, value: String?): Builder {
            if (value != null) {
                params.add(Pair(key, value))
            }
            return this
        }

        /**
         * A parameter sent as a multipart field; the whole request is then multipart.
         */
        fun multipartParam(key: String, value: String?): Builder {
            multipart = true
            return param(key, value)
        }

        /**
         * Sends the JSON as the request body instead of form parameters.
         */
        fun body(json: JsonElement): Builder {
            body = json.toString()
            return this
        }

        fun file(name: String, file: File): Builder {
            return file(name, URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream", file)
        }

        fun file(name: String, contentType: String, file: File): Builder {
            files.add(FilePart(name, file, contentType))
            return this
        }

        fun build(): ApiClient {
            val headers = LinkedHashMap<String, String>()
            headers["Accept"] = "application/json"
            if (user != null) {
                headers["Authorization"] = user.getToken(PermissionChecker(), context, level)
            }
            val resolved = method ?: if (params.isEmpty() && files.isEmpty() && body == null) "GET" else "POST"
            return ApiClient(resolved, url, headers, ArrayList(params), ArrayList(files), body, multipart)
        }

        /**
         * Shows the bar while a download runs and fills it as bytes arrive.
         */
        fun progress(bar: ProgressBar?): Builder {
            progressBar = bar
            return this
        }

        fun onProgress(listener: (Long, Long) -> Unit): Builder {
            progressListener = listener
            return this
        }

        fun saveTo(file: File): Builder {
            target = file
            return this
        }

        /**
         * Starts downloading the URL into the file given to saveTo. The listener gets the exception
         * (null on success) and the file, on the main thread.
         */
        fun onComplete(listener: (Exception?, File) -> Unit) {
            val file = target ?: throw IllegalStateException("saveTo was not called")
            val request = build()
            val bar = progressBar
            bar?.visibility = View.VISIBLE
            background.execute {
                var error: Exception? = null
                try {
                    request.download(file) { current, total ->
                        mainHandler.post {
                            if (bar != null && total > 0) {
                                bar.max = 100
                                bar.progress = (current * 100 / total).toInt()
                            }
                            progressListener?.invoke(current, total)
                        }
                    }
                } catch (e: Exception) {
                    error = e
                }
                mainHandler.post {
                    bar?.visibility = View.GONE
                    listener(error, file)
                }
            }
        }
    }

    /**
     * A prepared request: enqueue runs it in the background, execute runs it on the calling
     * thread.
     */
    class Call internal constructor(private val request: ApiClient) {

        fun enqueue(callback: ApiCallback) {
            background.execute {
                val response = request.perform()
                mainHandler.post {
                    if (response.isSuccessful) {
                        callback.onSuccess(response.body)
                    } else {
                        callback.onError(response.code, response.error?.message ?: response.body)
                    }
                }
            }
        }

        fun execute(): Response = request.perform()
    }

    fun start(): Call = Call(this)

    /**
     * Runs the request in the background, as start().enqueue does.
     */
    fun enqueue(callback: ApiCallback) = start().enqueue(callback)

    private fun hasQueryParams() = method == "GET" || method == "DELETE"

    private fun requestUrl(): String {
        if (!hasQueryParams() || params.isEmpty()) {
            return url
        }
        val separator = if (url.contains("?")) "&" else "?"
        return url + separator + encode(params)
    }

    private fun open(address: String): HttpURLConnection {
        val connection = URL(address).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT
        connection.readTimeout = TIMEOUT
        connection.requestMethod = method
        for ((key, value) in headers) {
            connection.setRequestProperty(key, value)
        }
        return connection
    }

    private fun perform(): Response {
        var connection: HttpURLConnection? = null
        return try {
            connection = open(requestUrl())
            writeBody(connection)
            val code = connection.responseCode
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            Response(code, stream?.use { readText(it) } ?: "", null)
        } catch (e: IOException) {
            Response(0, "", e)
        } finally {
            connection?.disconnect()
        }
    }

    private fun writeBody(connection: HttpURLConnection) {
        if (hasQueryParams()) {
            return
        }
        val bytes: ByteArray
        when {
            files.isNotEmpty() || multipart -> {
                val boundary = "----" + UUID.randomUUID().toString()
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                bytes = multipart(boundary)
            }
            body != null -> {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                bytes = body.toByteArray(Charsets.UTF_8)
            }
            else -> {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                bytes = encode(params).toByteArray(Charsets.UTF_8)
            }
        }
        connection.doOutput = true
        connection.setFixedLengthStreamingMode(bytes.size)
        connection.outputStream.use { it.write(bytes) }
    }

    private fun multipart(boundary: String): ByteArray {
        val buffer = ByteArrayOutputStream()
        val out = DataOutputStream(buffer)
        for ((key, value) in params) {
            out.write("--$boundary\r\n".toByteArray())
            out.write("Content-Disposition: form-data; name=\"$key\"\r\n\r\n".toByteArray())
            out.write(value.toByteArray(Charsets.UTF_8))
            out.write("\r\n".toByteArray())
        }
        for (part in files) {
            out.write("--$boundary\r\n".toByteArray())
            out.write(("Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + part.file.name + "\"\r\n").toByteArray(Charsets.UTF_8))
            out.write("Content-Type: ${part.contentType}\r\n\r\n".toByteArray())
            out.write(part.file.readBytes())
            out.write("\r\n".toByteArray())
        }
        out.write("--$boundary--\r\n".toByteArray())
        out.flush()
        return buffer.toByteArray()
    }

    /**
     * Writes the answer to the file, reporting bytes read and the length (-1 when unknown).
     */
    internal fun download(file: File, progress: (Long, Long) -> Unit) {
        val connection = open(requestUrl())
        try {
            val code = connection.responseCode
            if (code !in 200..299) {
                throw IOException("HTTP $code for $url")
            }
            val total = connection.contentLengthLong
            file.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val chunk = ByteArray(8192)
                    var current = 0L
                    while (true) {
                        val read = input.read(chunk)
                        if (read < 0) break
                        output.write(chunk, 0, read)
                        current += read
                        progress(current, total)
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT = 30000

        private val background: ExecutorService = Executors.newCachedThreadPool()

        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * A request for this level; user may be null for requests made before anyone signs in.
         */
        fun create(context: Context, level: Level, user: Authenticated?): Builder {
            return Builder(context.applicationContext ?: context, level, user)
        }

        private fun encode(params: List<Pair<String, String>>): String =
            params.joinToString("&") { (key, value) ->
                URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
            }

        private fun readText(stream: InputStream): String = stream.readBytes().toString(Charsets.UTF_8)
    }
}
