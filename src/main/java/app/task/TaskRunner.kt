package app.task

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs one piece of work on a background thread and hands its result to the callback on the main
 * thread. A failure in the work is thrown again on the main thread rather than lost.
 */
class TaskRunner private constructor(
    private val work: () -> Any?,
    private val callback: Callback?
) {

    interface Callback {
        fun onResult(result: Any?)
    }

    class Builder {
        private var work: (() -> Any?)? = null
        private var callback: Callback? = null

        fun background(work: () -> Any?): Builder {
            this.work = work
            return this
        }

        fun then(callback: Callback): Builder {
            this.callback = callback
            return this
        }

        fun build(): TaskRunner {
            return TaskRunner(work ?: throw IllegalStateException("no background work"), callback)
        }
    }

    fun start() {
        background.execute {
            try {
                val result = work()
                mainHandler.post { callback?.onResult(result) }
            } catch (e: RuntimeException) {
                mainHandler.post { throw e }
            }
        }
    }

    companion object {
        private val background: ExecutorService = Executors.newCachedThreadPool()

        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
