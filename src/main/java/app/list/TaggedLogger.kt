/*
 * Logs messages built lazily from callbacks under one tag, filtered by a shared level starting at
 * WARN. Each callback's result is cast to String, and the callback runs only when the level
 * passes.
 */
package app.list

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import app.callbacks.ActionCallback

class TaggedLogger(private val tag: String) {

    fun info(message: ActionCallback) {

            if (level <= Log.INFO) {
                Log.i(tag, message.invoke() as String)
            }
    }

    fun verbose(message: ActionCallback) {


            if (level <= Log.VERBOSE) {
                Log.v(tag, message.invoke() as String)
            }
    }

    fun error(message: ActionCallback) {
        if (level <= Log.WARN) {
            // Errors go through Sentry's logcat adapter rather than plain Log.
            SentryLogcatAdapter.e(tag, message.invoke() as String)
        }
    }

    companion object {
        private var level = Log.WARN
    }
}
