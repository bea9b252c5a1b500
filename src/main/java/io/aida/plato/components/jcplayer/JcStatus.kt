package io.aida.plato.components.jcplayer

import app.audio.JcAudio

/**
 * The player's state for one audio: what it plays, where it is in it (ms) and how long it is.
 */
class JcStatus(private val jcAudio: JcAudio, val playState: PlayState, val currentPosition: Int, val duration: Int) {

    enum class PlayState { PLAY, PAUSE, STOP, PREPARING }

    fun getJcAudio(): JcAudio = jcAudio
}
