/*
 * Lists an album's gallery items as video rows with thumbnail, date, title and a like/comment
 * footer. The init block prepares the theme, localiser, tinted icons, display options from the
 * feature's config and a GalleryItemRepository for the album, and each VideoViewHolder passes
 * these to its LikeCommentViewHolder base. Tapping a row opens the item's video in
 * FullScreenPlayerModalActivity with toolbar and status bar hidden; the share button sends its
 * video URL as plain text. No selection state is kept, so rows change only when RecyclerView
 * rebinds them.
 */
package app.album

import app.util.IntentBuilder
import app.util.ImageUtils
import app.image.ImageLoader
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.GalleryItemRepository
import app.model.Album
import app.model.JsonConfig as Config
import app.model.Feature
import app.model.GalleryItem
import app.ui.binding.VideoItemBinding
import io.aida.plato.R
import io.aida.plato.components.aspectviews.AspectImageView
import io.aida.plato.components.camera.FullScreenPlayerModalActivity
import java.util.Arrays

/**
 * Row count and row content both read album.getGalleryItems() at the moment of the call.
 */
class VideoAdapter(private val activity: Activity, private val album: Album, private val level: Level, private val featureId: String) : RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {
    private val inflater: LayoutInflater
    private val styler: Themer
    private val bitmapD: Bitmap?
    private val bitmapE: Bitmap?
    private val bitmapF: Bitmap?
    private val bitmapG: Bitmap?
    private val defaultBitmap: Bitmap?
    protected var helper: Localiser
        private set
    private val audioModel: GalleryDisplayOptions
    private var likeService: GalleryItemRepository
    override fun getItemCount(): Int {
        return album.getGalleryItems().size
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun bindItem(holder: VideoViewHolder, i: Int) {
        holder.item = album.getGalleryItems().get(i)
        val binding: VideoItemBinding = holder.binding as VideoItemBinding
        // Divider and indicator are hidden on every bind even though bindViews2 themes them, so
        // that theming shows only if something else makes them visible.
        binding.divider.setVisibility(View.GONE)
        binding.indicator.setVisibility(View.GONE)
        val item: GalleryItem = holder.item!!
        binding.timestamp.setText(helper.formatDate(item.time))
        binding.footnote.setText(item.title)
        // For a null or blank URL the thumbnail is given null and its background cleared instead
        // of loading an image.
        val imageUrl: String? = holder.item?.imageUrl
        if (!imageUrl.isNullOrBlank()) {
            ImageLoader.loadImage(binding.thumbnail, imageUrl)
        } else {
            ImageLoader.loadImage(binding.thumbnail, null)
            binding.thumbnail.background = null
        }
        // updateViews from the base class runs after holder.item is set, so it works on this item.
        holder.updateViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // Uses the inflater built from the activity in init rather than one from the parent's
        // context.
        val binding: VideoItemBinding = VideoItemBinding.inflate(inflater, parent, false)
        return VideoViewHolder(binding, likeService)
    }

    /**
     * bitmapE, bitmapG and bitmapF are the like, filled-like and comment icons, passed in the
     * order the base expects; the !! throws if any of them is null.
     */
    inner class VideoViewHolder(binding: VideoItemBinding, likeCommentService: GalleryItemRepository) : LikeCommentViewHolder<VideoItemBinding>(activity, level, styler, helper, binding, audioModel, album, bitmapE!!, bitmapG!!, bitmapF!!, likeCommentService) {
        init {
            // holder.item is read when tapped, so a recycled holder acts on its current item.
            itemView.setOnClickListener { view -> onPlayClick(this@VideoViewHolder, view) }
            binding.share.setOnClickListener { view -> onShareClick(this@VideoViewHolder, view) }
            // galleryConfig comes from the base class; the share button is hidden unless sharing
            // is allowed.
            binding.share.setVisibility(if (galleryConfig.hasShare()) View.VISIBLE else View.GONE)
            bindViews();
            bindViews2()
        }

        // Opens the video full screen without toolbar and status bar
        private fun onPlayClick(holder: VideoViewHolder, view: View?) {
            // The intent carries hide_toolbar and hide_status_bar set to true, video_path set to
            // the item's videoUrl and the user's level, all added through IntentBuilder before
            // intent is started.
            val intent: Intent = Intent(context, FullScreenPlayerModalActivity::class.java)
            val builder: IntentBuilder = IntentBuilder(intent).putBoolean("hide_toolbar", true).putBoolean("hide_status_bar", true)
            builder.putString("video_path", holder.item!!.videoUrl).withLevel(holder.userLevel).build()
            context.startActivity(intent)
        }

        /**
         * Shares the video URL, not a page or file, as plain text through the system chooser.
         */
        private fun onShareClick(holder: VideoViewHolder, view: View?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("text/plain")
            intent.putExtra(Intent.EXTRA_TEXT, holder.item!!.videoUrl)
            context.startActivity(Intent.createChooser(intent, "Share Url"))
        }

        /**
         * Each getter hands the base class one view from VideoItemBinding, so shared like and
         * comment logic works on this layout.
         */
        override fun getFooterView(): RelativeLayout {
            val b: VideoItemBinding = binding as VideoItemBinding
            return b.bottomBar
        }

        override fun getCommentIcon(): AspectImageView {
            val b: VideoItemBinding = binding as VideoItemBinding
            return b.comment
        }

        override fun getLikeIcon(): AspectImageView {
            val b: VideoItemBinding = binding as VideoItemBinding
            return b.like
        }

        override fun getSeparatorView(): View {
            val b: VideoItemBinding = binding as VideoItemBinding
            return b.bottomSeparator
        }

        override fun getCommentCountView(): TextView {
            val b: VideoItemBinding = binding as VideoItemBinding
            return b.commentsCount
        }

        override fun getLikeCountView(): TextView {
            val b: VideoItemBinding = binding as VideoItemBinding
            return b.likeCount
        }

        override fun getLikersView(): TextView {
            val b: VideoItemBinding = binding as VideoItemBinding
            return b.likersText
        }

        /**
         * Runs once per holder from init; bindItem later only changes visibility and content, not
         * these colours or icons.
         */
        fun bindViews2() {
            val b: VideoItemBinding = binding as VideoItemBinding
            themer.applyTextColor(Arrays.asList(b.footnote, b.timestamp))
            b.getRoot().setBackgroundColor(themer.getBackgroundColor())
            b.divider.setBackgroundColor(themer.getSeparatorColor())
            b.indicator.setImageBitmap(defaultBitmap)
            // bitmapD is the tinted share icon built in init.
            b.share.setImageBitmap(bitmapD)
        }
    }

    /**
     * Assigns every val declared without an initializer; likeService is set last but is used only
     * from onCreateViewHolder, after construction.
     */
    init {
        inflater = LayoutInflater.from(activity)
        styler = Themer(activity, level)
        bitmapD = ImageUtils.getTintedBitmap(activity, R.drawable.ic_share, styler.getIconColor())
        bitmapE = ImageUtils.getTintedBitmap(activity, R.drawable.ic_like, styler.getIconColor())
        bitmapF = ImageUtils.getTintedBitmap(activity, R.drawable.ic_comment, styler.getIconColor())
        bitmapG = ImageUtils.getTintedBitmap(activity, R.drawable.ic_like_filled, styler.getIconColor())
        defaultBitmap = ImageUtils.getTintedBitmap(activity, R.drawable.ic_video_indicator, styler.getSecondaryIconColor())
        helper = Localiser(activity, level)
        val featureRepository: FeatureRepository = FeatureRepository(activity, level)
        val feature: Feature? = featureRepository.getFeatures().findById(featureId)
        // feature!! throws if featureId is not among the repository's features, so the adapter
        // cannot be built for an unknown feature.
        val config: Config? = feature!!.config
        audioModel = GalleryDisplayOptions(config)
        likeService = GalleryItemRepository(activity, level, album.id)
    }
}
