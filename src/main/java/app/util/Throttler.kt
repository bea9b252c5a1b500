package app.util

import android.os.Handler
import android.os.Looper

/**
 * Runs at most one piece of work per interval: work handed in while one is waiting replaces it,
 * and the latest runs on the main thread once the interval from the first has passed.
 */
class Throttler(private val intervalMillis: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private val lock = Any()
    private var pending: (() -> Unit)? = null

    fun throttle(work: () -> Unit) {
        synchronized(lock) {
            val waiting = pending != null
            pending = work
            if (waiting) return
        }
        handler.postDelayed({ runPending() }, intervalMillis)
    }

    fun submit(work: () -> Unit) = throttle(work)

    private fun runPending() {
        val work = synchronized(lock) {
            val next = pending
            pending = null
            next
        }
        work?.invoke()
    }
}
