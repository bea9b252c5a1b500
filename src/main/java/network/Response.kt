package network

/**
 * The answer to a [builders.RequestBuilder] request: the status code (0 when no answer came)
 * and the exception when the request could not be made.
 */
class Response(private val code: Int, private val exception: Exception?) {

    fun exception(): Exception? = exception

    fun headers(): Headers = Headers(code)

    class Headers(private val code: Int) {

        fun code(): Int = code
    }
}
