/*
 * Shows a shared video inside a stage tile and keeps its playback aligned with a VideoStream
 * session. attachPlayer inflates the view, builds an ExoPlayer from session.url and starts a
 * repeating timer. Each tick posts PositionSync to the UI thread, which seeks only when playback
 * is more than a second off a playing session. syncPlayer applies the session at once, setSession
 * swaps the session that later ticks read, and release tears down the view, the player and the
 * timer in that order.
 */
package app.agora

import android.app.Activity
import android.net.Uri
import app.model.VideoStream
import app.ui.binding.VideoPlayerBinding
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import java.util.Timer
import java.util.TimerTask

// Represents a video player tile in the stage.
class PlayerTile(
    private val activity: Activity,
    private var session: VideoStream
) : StreamItem {

    /**
     * Starts true, unlike StreamTile, so this tile begins highlighted.
     */
    private var highlighted: Boolean = true

    private var player: ExoPlayer? = null
    private var binding: VideoPlayerBinding? = null

    private var positionTimer: Timer? = null
    private var positionTask: TimerTask? = null

    private fun cancelTimers() {
        positionTimer?.cancel()
        positionTask?.cancel()
    }

    private fun startPositionSync() {
        cancelTimers()
        positionTask = object : TimerTask() {
            override fun run() {
                player?.let { p ->
                    activity.runOnUiThread(PositionSync(p, this@PlayerTile))
                }
            }
        }
        positionTimer = Timer()
        // The first tick runs at once, then every 2000 ms on the Timer's own thread. The task only
        // posts work to the UI thread, and it stops posting once release has set player to null.
        positionTimer!!.scheduleAtFixedRate(positionTask!!, 0L, 2000L)
    }

    /** Seeks back to the session position when playback drifts more than a second from it. */
    private class PositionSync(
        private val player: ExoPlayer,
        private val tile: PlayerTile
    ) : Runnable {
        override fun run() {
            // Example: player at 5000 ms and session at 6500 ms give a gap of 1500, which is more
            // than 1000, so the seek runs. A 900 ms gap returns early.
            if (Math.abs(player.currentPosition - tile.session.position) <= 1000L) return
            if (!tile.session.isPlaying) return
            tile.player?.seekTo(tile.session.position)
        }
    }

    fun attachPlayer() {
        if (binding == null) {
            val b = VideoPlayerBinding.inflate(activity.layoutInflater)
            binding = b

            player = ExoPlayer.Builder(activity).build()
            binding!!.playerView.player = player
            // There are no on-screen controls, so playback state comes only from the session.
            binding!!.playerView.useController = false

            // The media URI comes from session.url.
            val mediaItem = MediaItem.fromUri(Uri.parse(session.url))
            player!!.setMediaItem(mediaItem)
            player!!.prepare()
            player!!.repeatMode = Player.REPEAT_MODE_OFF
            player!!.playWhenReady = session.isPlaying
            player!!.seekTo(session.position)

            startPositionSync()
        }
    }

    fun syncPlayer() {
        // Applies the session immediately with no drift tolerance, unlike the timed check.
        player?.playWhenReady = session.isPlaying
        player?.seekTo(session.position)
    }

    override fun release() {
        binding?.playerView?.player = null
        player?.stop()
        player?.release()
        player = null
        binding = null
        cancelTimers()
    }

    override fun getBinding() = binding
    override val uid: Int? = null
    override val isHighlighted: Boolean get() = highlighted
    override fun setHighlighted(value: Boolean) { highlighted = value }
    override val isScreenShare: Boolean get() = true
    override fun getUserId(): String? = session.user.id

    fun getActivity(): Activity = activity
    fun getSession(): VideoStream = session
    fun setSession(s: VideoStream) { session = s }
    fun setBinding(b: VideoPlayerBinding?) { binding = b }
}
