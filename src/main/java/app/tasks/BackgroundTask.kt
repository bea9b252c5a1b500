package app.tasks

import app.util.ThreadUtils

/**
 * Runs a piece of work on a background thread and hands its result to the callback on the main
 * thread.
 */
class BackgroundTask<T> private constructor(
    private val task: () -> T,
    private val callback: Callback<T>?
) {

    interface Callback<T> {
        fun onFinished(asyncResult: T)
    }

    fun execute() {
        ThreadUtils.execute {
            val result = task()
            ThreadUtils.runOnUiThread { callback?.onFinished(result) }
        }
    }

    class Builder<T> {
        private var task: (() -> T)? = null
        private var callback: Callback<T>? = null

        fun task(task: () -> T): Builder<T> {
            this.task = task
            return this
        }

        fun callback(callback: Callback<T>): Builder<T> {
            this.callback = callback
            return this
        }

        /**
         * Throws when no task was given.
         */
        fun build(): BackgroundTask<T> = BackgroundTask(task!!, callback)
    }
}
