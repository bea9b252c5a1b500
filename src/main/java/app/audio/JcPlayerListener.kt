package app.audio

import io.aida.plato.components.jcplayer.JcStatus

/**
 * Hears what the audio player does. onStatusChanged comes each time another entry starts, and
 * onComplete when the last entry of the playlist has finished.
 */
interface JcPlayerListener {
    fun onComplete()
    fun onStatusChanged(status: JcStatus)
    fun onPlay(status: JcStatus)
    fun onPause(status: JcStatus)
    fun onStop(status: JcStatus)
    fun onBuffer(status: JcStatus)
    fun onError(status: JcStatus)
}
