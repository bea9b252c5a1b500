package utils

import android.content.Context
import app.defaults.Level
import builders.RequestBuilder

/**
 * A plain request to a full URL (such as a file's upload URL), see [RequestBuilder].
 */
object HttpRequest {

    fun create(context: Context, level: Level, user: Any?): Loader = Loader()

    class Loader internal constructor() {

        fun load(url: String): RequestBuilder = RequestBuilder(url)
    }
}
