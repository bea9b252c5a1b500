package app.util

/**
 * A piece of work handed to another thread, see [ThreadUtils.post], or run once the user may do
 * it, see [PermissionHelper.check].
 *
 * The work is started through execute (or call); an implementer overrides whichever name reads
 * best: execute, onGranted, onAccessGranted, onAction or openSessionModal, each of which reaches
 * the next.
 */
interface AccessCallback {

    fun execute() {
        onGranted()
    }

    fun call() {
        execute()
    }

    fun onGranted() {
        onAccessGranted()
    }

    fun onAccessGranted() {
        onAction()
    }

    fun onAction() {
        openSessionModal()
    }

    fun openSessionModal() {
    }
}
