package app.util

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Moves work between a shared background pool and the main thread.
 */
object ThreadUtils {

    private const val TAG = "ThreadUtils"

    private val background: ExecutorService = Executors.newCachedThreadPool()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs [block] on a background thread.
     */
    fun execute(block: () -> Unit) {
        background.execute(block)
    }

    fun runInBackground(block: () -> Unit) = execute(block)

    fun runOnBackground(block: () -> Unit) = execute(block)

    fun run(block: () -> Unit) = execute(block)

    /**
     * Runs [block] on the main thread: at once when already there, otherwise posted to it.
     */
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    fun runOnMain(block: () -> Unit) = runOnUiThread(block)

    fun runOnMainThread(block: () -> Unit) = runOnUiThread(block)

    /**
     * Queues [task] on the main thread, also when called from it.
     */
    fun post(task: AccessCallback) {
        mainHandler.post { task.execute() }
    }

    /**
     * Runs [block] at once; an exception is logged with [message] instead of being thrown.
     */
    fun runSafely(block: () -> Unit, message: String) {
        try {
            block()
        } catch (e: Exception) {
            Log.e(TAG, message, e)
        }
    }

    fun runSafely(block: () -> Unit) = runSafely(block, "Error running task")
}
