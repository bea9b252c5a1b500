/*
 * Builds one player when the view is set up, pauses it in onPause and releases it in
 * onDestroyView, so each new view gets a fresh player.
 */
package app.home_screen

import android.net.Uri
import android.view.LayoutInflater
import app.chat.ui.BaseBindingFragment
import app.ui.binding.VideoPlayerBinding
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

/**
 * Plays a home-screen video ("video_url") full size with the player's controls, from the position
 * the small player had reached ("start_time", in milliseconds).
 */
class FullScreenVideoFragment : BaseBindingFragment<VideoPlayerBinding>() {

    private var player: ExoPlayer? = null

    override fun inflateBinding(layoutInflater: LayoutInflater): VideoPlayerBinding {
        return VideoPlayerBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        val url = requireArguments().getString("video_url")
        val startTime = requireArguments().getInt("start_time", 0)
        // With no URL nothing plays, but revealContent still runs.
        if (player == null && url != null) {
            val exoPlayer = ExoPlayer.Builder(requireActivity()).build()
            binding.playerView.player = exoPlayer
            binding.playerView.useController = true
            exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
            exoPlayer.prepare()
            // The seek comes after prepare; a start_time of 90000 starts at 1:30.
            exoPlayer.seekTo(startTime.toLong())
            exoPlayer.playWhenReady = true
            player = exoPlayer
        }
        revealContent()
    }

    override fun onPause() {
        // This only pauses; the player keeps its position until the view is destroyed.
        player?.playWhenReady = false
        super.onPause()
    }

    override fun onDestroyView() {
        // Release frees the player's resources, and clearing the field lets onInitView build a new
        // one.
        player?.release()
        player = null
        super.onDestroyView()
    }
}
