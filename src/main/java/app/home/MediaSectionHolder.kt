/*
 * Renders a configurable home-screen section as a card showing either a looping video or an image
 * cover, with an optional message, title and action button. createView reads the section config
 * once into the fields, onBindViews wires clicks, bindData fills and shows views and builds the
 * player, and applyTheme styles and sizes the media area. The ExoPlayer in `player` is created
 * lazily in bindData and released (field set to null) in onStart or onStop, so the next bind
 * builds a fresh one. `muted` and the speaker icon track the player's volume, and onStop resets
 * both to muted.
 */
package app.home

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import app.util.ImageUtils
import app.util.IntentBuilder
import app.json.JsonParser
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.defaults.openLink
import app.model.Feature3
import app.model.Banner3
import app.ui.binding.VideoPostBinding2
import io.aida.plato.R
import io.aida.plato.activities.home_screen.FullScreenVideoPlayerModalActivity

class MediaSectionHolder(
    private val fragment: BaseFragment,
    private val activity: FragmentActivity,
    private val level: Level,
    private val section: Feature3,
    private val themer: Themer,
    private val localiser: Localiser
) : BaseCard<VideoPostBinding2>() {

	private var mediaUrl: String? = null
    private var mediaType: String? = null
    private var message: String? = null
    private var showAsCard = false
    private var buttonTitle: String? = null
    private var url: String? = null
    private var player: ExoPlayer? = null
    /**
     * True when the player volume is 0. It starts true to match the silent start in bindData, and
     * toggleMute flips it together with the icon.
     */
    private var muted = true
	/**
	 * Both icons are tinted once at construction, so toggling only swaps bitmaps.
	 */
	private val mutedIcon: Bitmap = ImageUtils.getTintedBitmap(activity, R.drawable.ic_sound_muted, themer.getIconColor())
    private val unmutedIcon: Bitmap = ImageUtils.getTintedBitmap(activity,
    		R.drawable.ic_sound_unmuted, themer.getIconColor())

    override fun createView(inflater: LayoutInflater) {
        binding = VideoPostBinding2.inflate(inflater)
        // All display settings are read here once, and later binds reuse these fields.
        // "show_as_card" defaults to false when absent.
        mediaUrl = JsonParser.getString(section.config, "media_url")
        mediaType = JsonParser.getString(section.config, "media_type")
        showAsCard = JsonParser.getBoolean(section.config, "show_as_card", false)
        message = JsonParser.getString(section.config, "message")
        buttonTitle = JsonParser.getString(section.config, "button_title")
        url = JsonParser.getString(section.config, "url")
    }

    override fun onBindViews() {
        val binding = this.binding as VideoPostBinding2? ?: return

        // With a button title, only the button opens the link. Otherwise, if a url exists, the
        // whole card does. If neither is set, neither view gets a listener.
        if (!this.buttonTitle.isNullOrBlank()) {
        	binding.shareButton.setOnClickListener { this.openUrl() }
        } else if (!this.url.isNullOrBlank()) {
        	binding.mediaCard.setOnClickListener { this.openUrl() }
        }

        binding.cover.setOnClickListener { this.onImageClick(binding) }
    }

    override fun bindData() {
        val binding = this.binding as VideoPostBinding2? ?: return

        // Converts 12dp to pixels. For example, at a density of 2.0 this gives 24px. The padding
        // is kept only for card style.
        var padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            this.activity.resources.displayMetrics
        ).toInt()
        if (this.showAsCard) {
        	themer.styleCard(binding.mediaCard,
                listOf(binding.description), listOf(binding.textView))
        } else {
        	binding.mediaCard.setBackgroundColor(themer.getBackgroundColor())
            themer.styleTexts(listOf(binding.description), listOf(binding.textView))
            padding = 0
        }

        binding.customContainer.setPadding(padding, padding, padding, padding)

        if (!this.buttonTitle.isNullOrBlank()) {
            binding.shareButton.setVisibility(View.VISIBLE)
            binding.shareButton.setText(this.buttonTitle)
        } else {
        	binding.shareButton.setVisibility(View.GONE)
        }

        if (!this.message.isNullOrBlank()) {
        	binding.description.setVisibility(View.VISIBLE)
            binding.description.setText(this.message)
        } else {
        	binding.description.setVisibility(View.GONE)
        }

        // Hidden by default and shown only for a video with a url, or an image with at least one
        // cover. Any other media type leaves the card text-only.
        binding.topCard.setVisibility(View.GONE)
        if ("video" == this.mediaType && !this.mediaUrl.isNullOrBlank()) {
        	binding.topCard.setVisibility(View.VISIBLE)
            binding.player.setVisibility(View.VISIBLE)
            binding.thumbImage.setVisibility(View.VISIBLE)
            binding.cover.setVisibility(View.GONE)

            binding.player.setOnClickListener { this.openFullScreenVideo() }
            binding.thumbImage.setOnClickListener { this.toggleMute(binding) }

            // The player is built only once. Later binds just resume it until onStop or onStart
            // releases it and clears the field.
            if (this.player == null) {
            	player = ExoPlayer.Builder(this.activity).build()
                binding.player.setPlayer(player)
                binding.player.setUseController(false)
                val mediaItem = MediaItem.fromUri(Uri.parse(this.mediaUrl))
                this.player?.setMediaItem(mediaItem)
                this.player?.prepare()
                // repeat mode
                this.player?.setRepeatMode(2)
                this.player?.setVolume(0f)
                this.player?.setPlayWhenReady(true)
                binding.thumbImage.setImageBitmap(this.mutedIcon)
            } else {
            	// This reached when a bind repeats without an intervening onStart or onStop. The
            	// existing player and its volume state are kept.
            	this.player?.setPlayWhenReady(true)
            }
        } else if ("image" == this.mediaType && !this.section.homeScreenCovers.isEmpty()) {
        	binding.topCard.setVisibility(View.VISIBLE)
            binding.player.setVisibility(View.GONE)
            binding.thumbImage.setVisibility(View.GONE)
            binding.cover.setVisibility(View.VISIBLE)
            binding.cover.setCover(this.section.homeScreenCovers.getUrls())
        }

        binding.textView.setText(this.section.title)
    }

    override fun applyTheme() {
        val binding = this.binding as VideoPostBinding2? ?: return

        themer.styleButtons(listOf(binding.shareButton),
                this.themer.getAccentColor(), this.themer.getAccentTextColor(), this.themer.getAccentColor())

        val aspectRatio = this.section.aspectRatio
        if (aspectRatio != null) {
            // ratio is at least 2:3
            val value = aspectRatio
            // For example, 0.5 becomes 0.6666667, while 1.5 stays 1.5. The chosen value is applied
            // both to topCard through the constraint set (as its string form) and to the cover.
            val ratio: Number = if (value >= 0.6666667f) value else 0.6666667f

            val constraintSet = ConstraintSet()
            // Cloning the current constraints first means only topCard's ratio changes, and the
            // other constraints in customContainer are kept.
            constraintSet.clone(binding.customContainer)
            constraintSet.setDimensionRatio(binding.topCard.id, ratio.toString())
            constraintSet.applyTo(binding.customContainer)

            if (this.section.aspectRatio != null) {
            	binding.cover.setAspectRatio(ratio.toFloat())
            }
        }

        binding.description.setReadMore(this.localiser.translate("global.labels.read_more"),
                themer.getAccentColor(), 6)
    }

    override fun onStart() {
        // Releases any player left from an earlier bind before the base start logic runs. Because
        // the field is cleared, the next bindData builds a new player.
        if (this.player != null) {
        	this.player!!.stop()
            this.player!!.release()
            player = null
        }

        super.onStart()
    }

    /**
     * Pauses and releases the player, clearing the field, and resets to the muted flag and icon,
     * so the holder comes back in the muted state.
     */
    override fun onStop() {
        this.player?.setVolume(0F)
        muted = true
        val binding = this.binding as VideoPostBinding2?
        binding?.thumbImage?.setImageBitmap(mutedIcon)
        this.player?.pause()
        this.player?.release()
        player = null
    }

    private fun openUrl() {
        // If the button was the click source but no url is configured, this does nothing.
        if (this.url != null) {
            openLink(this.url!!, this.activity, this.level)
        }
    }

    private fun openFullScreenVideo() {
        val videoIntent = Intent(this.activity,
                FullScreenVideoPlayerModalActivity::class.java)
        IntentBuilder(videoIntent)
                .withLevel(this.level)
                .putString("video_url", this.mediaUrl)
                .putInt("start_time", this.player?.currentPosition?.toInt() ?: 0)
                .putBoolean("hide_toolbar", true)
                .putBoolean("no_close", true)
                .build()
        this.activity.startActivity(videoIntent)
    }

    private fun toggleMute(binding: VideoPostBinding2) {
        // If no player exists, only the flag and icon change, and the next built player will still
        // start silent because bindData builds it at volume 0.
        if (this.muted) {
            this.player?.setVolume(1F)
            this.muted = false
            binding.thumbImage.setImageBitmap(this.unmutedIcon)
        } else {
        	this.player?.setVolume(0F)
            this.muted = true
            binding.thumbImage.setImageBitmap(this.mutedIcon)
        }
    }

    private fun onImageClick(binding: VideoPostBinding2) {
        // The index of the cover currently shown. Indexes past the list end are ignored.
        val index = binding.cover.position
        val banners = this.section.homeScreenCovers
        if (index >= banners.size) {
            return
        }

        val banner = banners[index] as Banner3
        val url = banner.url
        // A banner's own link takes priority. Without one, the click falls back to the section
        // url.
        if (url != null) {
            openLink(url, this.activity, this.level)
        } else {
        	this.openUrl()
        }
    }
}
