package app.session.live

/**
 * Runs one way of showing a session's live part (status, web stream, RTMP stream, live room): the
 * screen starts it, arms it with pause() while the screen is in front and takes it back with resume() when
 * the screen leaves, mutes it, and stops it when it goes.
 */
interface SessionController {
    fun start()
    fun resume()
    fun pause()
    fun setMuted(muted: Boolean)
    fun stop()
}
