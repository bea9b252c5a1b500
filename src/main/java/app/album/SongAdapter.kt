/*
 * Each row binds one gallery item of the album: its date, title and an image. The play and share
 * icons use bitmaps tinted once, when the adapter is built. The holder extends
 * LikeCommentViewHolder, which receives the like, liked and comment bitmaps, the display options
 * and the album's like repository. Taps start outside apps through Intents.
 */
package app.album

import app.util.ImageUtils
import app.util.StringUtils
import app.image.ImageLoader
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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
import app.model.GalleryItem
import app.ui.binding.ItemRowBinding
import io.aida.plato.R
import io.aida.plato.components.aspectviews.AspectImageView
import java.util.Arrays

/**
 * Lists an audio album's songs. A tap hands the song's audio URL to the device's audio player;
 * share sends the URL as text.
 */
class SongAdapter(private val activity: Activity, private val album: Album, private val level: Level, private val featureId: String) : RecyclerView.Adapter<SongAdapter.SongViewHolder>() {
    private val styler: Themer = Themer(activity, level)
    private val helper: Localiser = Localiser(activity, level)
    /**
     * Play uses the highlight colour and the other icons use the icon colour. The like, liked and
     * comment bitmaps are forced non-null when a holder is made, so a null tint result throws at
     * row creation.
     */
    private val playBitmap: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.ic_status, styler.getHighlightColor())
    private val shareBitmap: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.ic_share, styler.getIconColor())
    private val likeBitmap: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.ic_like, styler.getIconColor())
    private val commentBitmap: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.ic_comment, styler.getIconColor())
    private val likedBitmap: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.ic_like_filled, styler.getIconColor())
    /**
     * One repository for the album's items is shared by every holder.
     */
    private val likeService: GalleryItemRepository = GalleryItemRepository(activity, level, album.id)
    // featureId must name a known feature, or this throws while the adapter is being built.
    private val displayOptions: GalleryDisplayOptions = GalleryDisplayOptions(FeatureRepository(activity, level).getFeatures().findById(featureId)!!.config)

    override fun getItemCount(): Int {
        return album.getGalleryItems().size
    }

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        // item is set on every bind, so the click handlers act on the song this row currently
        // shows.
        holder.item = album.getGalleryItems().get(position)
        val item: GalleryItem = holder.item!!
        val binding: ItemRowBinding = holder.binding
        binding.timestamp.setText(helper.formatDate(item.time))
        binding.footnote.setText(item.title)
        // Fall back to the album cover when the song has no image of its own
        if (StringUtils.isPresent(item.imageUrl)) {
            ImageLoader.loadImage(binding.badge, item.imageUrl)
        } else if (!album.getCover().isEmpty()) {
            ImageLoader.loadImage(binding.badge, album.getCover().values.get(0))
        }
        // updateViews comes from LikeCommentViewHolder and runs only after item has been set.
        holder.updateViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val binding: ItemRowBinding = ItemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        return SongViewHolder(binding, likeService)
    }

    /**
     * Styling that does not depend on the song happens once here, at creation, while
     * onBindViewHolder fills in each song's data.
     */
    inner class SongViewHolder(binding: ItemRowBinding, likeCommentService: GalleryItemRepository) : LikeCommentViewHolder<ItemRowBinding>(activity, level, styler, helper, binding, displayOptions, album, likeBitmap!!, likedBitmap!!, commentBitmap!!, likeCommentService) {
        init {
            itemView.setOnClickListener { onPlayClick() }
            binding.flag.setOnClickListener { onShareClick() }
            // The share button is shown only when the gallery config allows sharing.
            binding.flag.setVisibility(if (galleryConfig.hasShare()) View.VISIBLE else View.GONE)
            bindViews()
            themer.applyTextColor(Arrays.asList(binding.footnote, binding.timestamp))
            binding.root.setBackgroundColor(themer.getBackgroundColor())
            binding.status.setImageBitmap(playBitmap)
            binding.flag.setImageBitmap(shareBitmap)
        }

        private fun onPlayClick() {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(item!!.audioUrl), "audio/*")
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No app on the device plays audio
            }
        }

        private fun onShareClick() {
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("text/plain")
            intent.putExtra(Intent.EXTRA_TEXT, item!!.audioUrl)
            // The chooser lets the user pick a target app, and the URL is sent as plain text.
            context.startActivity(Intent.createChooser(intent, "Share Url"))
        }

        /**
         * These overrides give LikeCommentViewHolder the footer, icons and count views from this
         * row layout.
         */
        override fun getFooterView(): RelativeLayout = binding.bottomBar

        override fun getCommentIcon(): AspectImageView = binding.comment

        override fun getLikeIcon(): AspectImageView = binding.like

        override fun getSeparatorView(): View = binding.bottomSeparator

        override fun getCommentCountView(): TextView = binding.commentsCount

        override fun getLikeCountView(): TextView = binding.likeCount

        override fun getLikersView(): TextView = binding.likersText
    }
}
