/*
 * Plays a looping, muted inline video from the section config's media_url, with an optional
 * message below it. createView reads the URL and message; bindData creates an ExoPlayer on first
 * use or resumes an existing one. Tapping the video opens a full-screen player at the current
 * position, and the overlay icon toggles sound. onStop mutes, releases and clears the player, and
 * onStart drops any leftover one, so the next bindData builds a fresh player.
 */
package app.home

import io.aida.plato.R

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import app.util.IntentBuilder
import app.util.ImageUtils
import app.json.JsonParser
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Feature3
import app.ui.binding.VideoPostBinding
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import io.aida.plato.activities.home_screen.FullScreenVideoPlayerModalActivity

class VideoWidget(
    private val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<VideoPostBinding>() {
    /**
     * Both are read once in createView; a null URL means bindData never creates a player.
     */
    private var videoUrl: String? = null
    private var message: String? = null

    override fun onBindViews() {
        val binding: VideoPostBinding = binding() ?: return
        binding.playerView.setOnClickListener { v ->
            openFullScreen(v)
        }

        binding.thumbnail.setOnClickListener { v: View ->
            toggleMute(binding, v)
        }
    }

    private var player: ExoPlayer? = null
    /**
     * Loaded when the widget is constructed, tinted with the themer's icon colour.
     */
    private val unmutedIcon =
        ImageUtils.loadBitmap(activity, R.drawable.ic_unmuted, themer.iconTint)
    private val mutedIcon = ImageUtils.loadBitmap(activity, R.drawable.ic_muted, themer.iconTint)

    /**
     * Starts true to match the zero volume set on a new player, and is forced back to true in
     * onStop.
     */
    private var muted = true
    /**
     * Flips volume between 1 and 0 and swaps the icon; with no player only the flag and icon
     * change.
     */
    private fun toggleMute(bindings: VideoPostBinding, v: View) {
        if (muted) {
            player?.setVolume(1f)

            muted = false
            bindings.thumbnail.setImageBitmap(mutedIcon)
        } else {
            player?.setVolume(0f)
            muted = true
            bindings.thumbnail.setImageBitmap(unmutedIcon)
        }
    }

    private fun openFullScreen(v: View) {
        val intent =
            Intent(activity, FullScreenVideoPlayerModalActivity::class.java)
        // start_time is the playback position in milliseconds truncated to Int, or 0 when there is
        // no player.
        IntentBuilder(intent).setLevel(level)
            .putString("video_url", videoUrl)
            .putInt("start_time", player?.currentPosition?.toInt() ?: 0)
            .putBoolean("hide_toolbar", true)
            .putBoolean("no_close", true)
            .build()
        activity.startActivity(intent)
    }

    override fun bindData() {
        val binding: VideoPostBinding = binding() ?: return

        // An existing player is resumed rather than rebuilt, so repeated bindData calls keep the
        // same playback.
        if (player != null) {
            player?.setPlayWhenReady(true)
        } else {
            if (videoUrl != null) {
                player = ExoPlayer.Builder(activity).build()
                binding.playerView.player = player
                // The controller is hidden because taps on playerView open full screen instead.
                binding.playerView.useController = false
                val mediaItem = MediaItem.fromUri(Uri.parse(videoUrl!!))
                // loop the video muted and start playing
                player?.setMediaItem(mediaItem)
                player?.prepare()
                player?.setRepeatMode(2)
                player?.setVolume(0f)
                player?.setPlayWhenReady(true)
                binding.thumbnail.setImageBitmap(unmutedIcon)
            }
        }
        // A null or blank message hides the description rather than leaving an empty line.
        if (!message.isNullOrBlank()) {
            binding.description.text = message
            binding.description.visibility = View.VISIBLE
        } else {
            binding.description.visibility = View.GONE
        }
    }

    override fun createView(inflater: LayoutInflater) {
        val binding = VideoPostBinding.inflate(inflater)
        setBinding(binding)
        val config = JsonParser
        videoUrl = config.getString(section.config, "media_url")
        message = config.getString(section.config, "message")
    }

    /**
     * Drops any player left from before the card started, so bindData creates a new one instead of
     * resuming it.
     */
    override fun onStart() {
        player?.stop()
        player?.release()
        player = null
        super.onStart()
    }

    /**
     * Resets the mute flag and icon together with releasing the player, so the next player starts
     * muted with a matching icon.
     */
    override fun onStop() {
        player?.setVolume(0f)
        muted = true
        binding<VideoPostBinding>()?.thumbnail?.setImageBitmap(unmutedIcon)
        player?.pause()
        player?.release()
        player = null
    }

    override fun applyTheme() {
        val binding: VideoPostBinding = binding() ?: return


        // Edge-to-edge sections lose their horizontal padding and card corner rounding; top and
        // bottom padding are kept.
        if (section.isEdgeToEdge) {
            binding.root.setPadding(0, binding.root.paddingTop, 0, binding.root.paddingBottom)

            binding.firstCard.radius = 0f
            binding.secondCard.radius = 0f
        }

        // The overlay background is coloured only when it is a GradientDrawable; any other
        // background is left as is.
        val background = binding.thumbnail.background as? GradientDrawable
        background?.setColor(
            ImageUtils.withAlpha(
                themer.primaryColor, 0.5f
            )
        )


        themer.themeContainer(
            binding.container,
            listOf(binding.description),
            emptyList()
        )
        themer.themeCard(binding.firstCard, themer.primaryColor)
        themer.themeCard(binding.root, themer.backgroundColor)

        // The first card's dimension ratio is set from the section's aspect ratio string on a copy
        // of the container's constraints, then applied back to the container.
        val set = ConstraintSet()
        set.clone(binding.container)
        set.setDimensionRatio(binding.firstCard.id, section.aspectRatio.toString())
        set.applyTo(binding.container)
    }
}
