/*
 * Displays one post attachment (image, GIF, video or audio) decoded from the "post_asset" JSON
 * argument. onCreate parses the asset; onInitView calls bindMedia, which hides the image, GIF and
 * video views, releases any old player, then shows the view for each kind flag that is set. Video
 * and audio each build an ExoPlayer that starts playing once prepared. The player field is shared
 * by the lifecycle hooks: onPageLeave pauses it, onContentShown resumes it and onDestroy releases
 * it.
 */
package app.comments.list

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import io.aida.plato.R
import app.chat.ui.BaseBindingFragment
import app.image.ImageLoader
import app.json.JsonParser
import app.model.PostAsset
import app.ui.binding.PostMediaBinding
import app.util.StringUtils
import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.ui.views.GifView
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

class PostMediaFragment : BaseBindingFragment<PostMediaBinding>() {
    /**
     * Assigned in onCreate; reading it before then throws.
     */
    private lateinit var postAsset: PostAsset

    private var player: ExoPlayer? = null

    /**
     * Does nothing when no player exists, so it can run both before each bind and in onDestroy; it
     * also detaches the video view from the released instance.
     */
    private fun releasePlayer() {
        val player = player ?: return
        player.stop()
        player.release()
        this.player = null
        binding.videoView.setPlayer(null)
    }

    private fun bindMedia() {
        binding.image.visibility = View.GONE
        binding.gif.visibility = View.GONE
        binding.videoView.visibility = View.GONE
        releasePlayer()


        // An image post with an empty URL still shows the image view, just with nothing loaded.
        if (postAsset.isKindTwo) {
            binding.image.visibility = View.VISIBLE
            if (StringUtils.isNotEmpty(postAsset.imageUrl)) {
                ImageLoader.load(binding.image, postAsset.imageUrl)
            }
        }

        if (postAsset.isKindFour) {
            binding.gif.visibility = View.VISIBLE
            // Missing dimensions count as 1: width 480 with no height gives ratio 480, while no
            // width and height 240 gives 1/240.
            val ratio = (postAsset.imageWidth ?: 1).toFloat() / (postAsset.imageHeight ?: 1).toFloat()
            binding.gif.setAspectRatio(ratio)
            // gifId must be set for GIF posts, otherwise the force unwrap throws.
            binding.gif.setMediaWithId(
                postAsset.gifId!!,
                RenditionType.original,
                binding.root.resources.getDrawable(R.drawable.error_load_image)
            )
        }

        if (postAsset.isKindThree) {
            binding.videoView.visibility = View.VISIBLE
            player = ExoPlayer.Builder(requireActivity()).build()
            binding.videoView.setPlayer(player)
            binding.videoView.setControllerAutoShow(false)

            // Repeat mode 0 plays the clip once, and play-when-ready starts it as soon as
            // preparation buffers enough.
            val video = MediaItem.fromUri(Uri.parse(postAsset.videoUrl))
            player?.setMediaItem(video)
            player?.prepare()
            player!!.setRepeatMode(0)
            player!!.setPlayWhenReady(true)
        }

        if (postAsset.isKindFive) {
            binding.audioContainer.visibility = View.VISIBLE
            ImageLoader.loadResource(binding.audioPoster, R.drawable.imgpsh_fullsize)
            binding.audioView.setUseController(true)
            binding.audioView.setControllerAutoShow(true)
            // A timeout of 0 with hide-on-touch off keeps the audio controls on screen
            // permanently.
            binding.audioView.setControllerShowTimeoutMs(0)
            binding.audioView.setControllerHideOnTouch(false)

            player = ExoPlayer.Builder(requireActivity()).build()
            binding.audioView.setPlayer(player)

            val audio = MediaItem.fromUri(Uri.parse(postAsset.audioUrl))
            player?.setMediaItem(audio)
            player?.prepare()
            player!!.setRepeatMode(0)
            player!!.setPlayWhenReady(true)
        }
    }

    override fun onInitView() {
        bindMedia()

        this.revealContent()
    }

    override fun onPageLeave() {
        player?.pause()
    }

    override fun onContentShown() {
        player?.play()
    }

    override fun bindViews() {
    }

    override fun applyTheme() {
        binding.root.setBackgroundColor(themer.backgroundColor());
        binding.image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH)
    }

    override fun onPageHidden() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()

        // The "post_asset" argument is required; without it the force unwrap throws in onCreate.
        serialize(args.getString("post_asset")!!)
    }

    private fun serialize(json: String) {
        val jsonObject = JsonParser.parseObject(json)
        postAsset = PostAsset(jsonObject)
    }

    /**
     * onPageLeave only pauses, so the player is released here to free its resources.
     */
    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun inflateBinding(inflater: LayoutInflater): PostMediaBinding {
        return PostMediaBinding.inflate(inflater)
    }
}
