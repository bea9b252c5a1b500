package trimmer

import android.net.Uri

/**
 * Hears a VideoTrimmerView: the preview failing, a trim starting, its progress showing, and the
 * trimmed file's Uri (null when trimming failed).
 */
interface VideoTrimListener {
    fun showProgress()

    fun onTrimError(what: Int, extra: Int)

    fun onTrimStarted()

    fun onTrimComplete(uri: Uri?)
}
