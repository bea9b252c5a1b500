package app.session.live

/**
 * Runs one way of showing a session's live part (status, web stream, RTMP stream, live room): the
 * screen starts it, pauses and resumes it with its own lifecycle, mutes it, and stops it when it goes.
 */
interface SessionController {
    fun start()
    fun resume()
    fun pause()
    fun setMuted(muted: Boolean)
    fun stop()
}
