/*
 * Builds an ExoPlayer for the "video_path" argument when the view is set up, shows it in the
 * layout's PlayerView and starts it at once. When the hosting activity is a
 * BaseBottomSheetActivity, it is told when the player is ready, fails or closes; any other host
 * gets no callbacks. The player lives until onDestroyView.
 */
package media

import app.chat.ui.BaseFragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import java.io.File
import android.net.Uri

/**
 * Plays the file or URL named by the "video_path" argument, telling a hosting sheet when the player is
 * ready, fails or closes.
 */
class VideoPlayerFragment : BaseFragment() {

    private var player: ExoPlayer? = null

    override fun getLayoutId(): Int = R.layout.video_player

    override fun onInitView() {
        play()
        revealContent()
    }

    private fun play() {
        val view = requireView().findViewById<PlayerView>(R.id.player_view)
        // Without a path nothing plays, but onInitView still reveals the content.
        val path = arguments?.getString("video_path") ?: return
        val host = activity as? BaseBottomSheetActivity
        // Any earlier player is released first, so only one exists at a time.
        player?.release()
        player = ExoPlayer.Builder(requireContext()).build().also {
            view.player = it
            it.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // ExoPlayer returns to READY after each rebuffering, so onPlayerReady can be
                    // called more than once.
                    if (state == Player.STATE_READY) host?.onPlayerReady()
                }

                override fun onPlayerError(error: PlaybackException) {
                    host?.onPlayerError()
                }
            })
            // A path with a scheme, such as an https URL, is used as given; a bare path like
            // /data/x.mp4 has no scheme and becomes a file Uri.
            it.setMediaItem(MediaItem.fromUri(Uri.parse(path).takeIf { uri -> uri.scheme != null } ?: Uri.fromFile(File(path))))
            it.prepare()
            it.play()
        }
    }

    override fun onDestroyView() {
        player?.release()
        player = null
        (activity as? BaseBottomSheetActivity)?.onPlayerClosed()
        super.onDestroyView()
    }
}
