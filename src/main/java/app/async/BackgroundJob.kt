package app.async

import android.os.Handler
import android.os.Looper

/**
 * Runs one piece of work on a background thread and hands its result to a listener on the main
 * thread.
 */
class BackgroundJob<T> private constructor(
    private val work: () -> T,
    private val listener: ResultListener<T>?
) {

    interface ResultListener<T> {
        fun onResult(result: T)
    }

    fun start() {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = work()
            main.post { listener?.onResult(result) }
        }.start()
    }

    class Builder<T> {
        private var work: (() -> T)? = null
        private var listener: ResultListener<T>? = null

        fun doInBackground(work: () -> T): Builder<T> {
            this.work = work
            return this
        }

        fun whenFinished(listener: ResultListener<T>): Builder<T> {
            this.listener = listener
            return this
        }

        fun create(): BackgroundJob<T> = BackgroundJob(work!!, listener)
    }
}
