package app.util

/**
 * A piece of work handed to another thread, see [ThreadUtils.post].
 */
interface AccessCallback {
    fun execute()
}
