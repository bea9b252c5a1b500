/*
 * A RecyclerView adapter that shows an album's gallery items as themed cards with like and comment
 * controls, where tapping a card opens a full-screen image pager. The constructor builds
 * everything the holders share: the theme helper, the date localiser, four icons tinted with the
 * theme text colour, one like/comment repository for the album, and display options taken from the
 * feature's config. Binding stores the item on the holder, starts the image load and asks the
 * holder to refresh. The holder's overrides tell the shared LikeCommentViewHolder base which views
 * in the item layout to use.
 */
package app.album

import io.aida.plato.R

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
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
import app.image.ImageLoader
import app.model.Album
import app.ui.binding.GalleryItemBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import io.aida.plato.activities.galleries.ImagesPagerModalActivity
import io.aida.plato.components.aspectviews.AspectImageView

/**
 * The album's galleryItems list sets both the item count and the order, and featureId must name a
 * feature known to FeatureRepository for this level.
 */
class AlbumGalleryAdapter(
    private val context: Context,
    private val album: Album,
    private val level: Level,
    private val featureId: String
) : RecyclerView.Adapter<AlbumGalleryAdapter.GalleryViewHolder>() {
    private val inflater: LayoutInflater
    private val levelHelper: Themer
    private val dateFormatter: Localiser
    private val placeholderBitmap: Bitmap?
    private val likeBitmap: Bitmap?
    private val commentBitmap: Bitmap?
    private val likedBitmap: Bitmap?
    private var likeCommentService: GalleryItemRepository
    /**
     * Built from the feature's config and handed to every holder.
     */
    private val albumItems: GalleryDisplayOptions

    init {
        inflater = LayoutInflater.from(context)
        levelHelper = Themer(context, level)
        dateFormatter = Localiser(context, level)
        // Each icon is tinted once here and then reused by every holder, so tinting is not
        // repeated on each bind.
        placeholderBitmap = ImageUtils.tintBitmap(
            context,
            R.drawable.ic_image_grey_24dp,
            levelHelper.getTextColor()
        )
        likeBitmap = ImageUtils.tintBitmap(
            context,
            R.drawable.ic_thumb_up_black_24dp,
            levelHelper.getTextColor()
        )
        commentBitmap = ImageUtils.tintBitmap(
            context,
            R.drawable.ic_comment_black_24dp,
            levelHelper.getTextColor()
        )
        likedBitmap = ImageUtils.tintBitmap(
            context,
            R.drawable.ic_thumb_up_filled_24dp,
            levelHelper.getTextColor()
        )
        likeCommentService = GalleryItemRepository(context, level, album.id)
        // The feature lookup ends in feature!!, so construction throws a NullPointerException if
        // featureId matches no feature for this level.
        val features = FeatureRepository(context, level).getFeatures()
        val feature = features.findById(featureId)
        albumItems = GalleryDisplayOptions(feature!!.config)
    }

    override fun getItemCount(): Int {
        return album.galleryItems.size
    }

    override fun onBindViewHolder(viewHolder: GalleryViewHolder, i: Int) {
        bindItem(viewHolder, i)
    }

    fun bindItem(viewHolder: GalleryViewHolder, i: Int) {
        // Holders are recycled, so the item for position i replaces whatever the holder showed
        // before; it is stored before updateViews and before any tap, since both read it.
        viewHolder.item = album.galleryItems[i]
        val binding = viewHolder.binding as GalleryItemBinding
        val imageView = binding.image
        ImageLoader.display(imageView, viewHolder.item!!.imageUrl)
        viewHolder.updateViews()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): GalleryViewHolder {
        val view = GalleryItemBinding.inflate(inflater, viewGroup, false)
        // All holders share the adapter's single repository, which is scoped to this album's id.
        return GalleryViewHolder(view, likeCommentService)
    }

    /**
     * This is an inner class, so it can pass the adapter's context, level, themer, localiser,
     * options and icons up to the base class.
     */
    inner class GalleryViewHolder(
        binding: GalleryItemBinding,
        likeCommentService: GalleryItemRepository
    ) : LikeCommentViewHolder<GalleryItemBinding>(
        context,
        level,
        levelHelper,
        dateFormatter,
        binding,
        albumItems,
        album,
        likeBitmap!!,
        likedBitmap!!,
        commentBitmap!!,
        likeCommentService
    ) {
        init {
            // Set once per holder. The click reads item at tap time, so it follows whatever
            // item was last bound.
            itemView.setOnClickListener { view: View -> openImagesPager(view) }
            // These run once per holder rather than per bind, so theme colours are applied when
            // the view is created and are not redone for each item.
            bindViews()
            applyBackground()
            getCommentCountView().setTextColor(themer.getTextColor())
            getLikeCountView().setTextColor(themer.getTextColor())
        }

        private fun openImagesPager(view: View) {
            val intent =
                Intent(context, ImagesPagerModalActivity::class.java)
            // The extra keys match the argument keys GalleryPagerFragment reads, where
            // gallery_item is parsed back as JSON.
            IntentBuilder(intent).withLevel(userLevel)
                .putExtra("album_id", album.id).putExtra("album_title", album.title)
                .putExtra("feature_id", featureId)
                .putExtra("gallery_item", item!!.toString()).build()
            context.startActivity(intent)
        }

        /**
         * Each override casts the stored binding back to GalleryItemBinding and returns one of its
         * views for the base class to fill.
         */
        public override fun getLikeIcon(): AspectImageView {
            val binding = binding as GalleryItemBinding
            return binding.like
        }

        public override fun getCommentCountView(): TextView {
            val binding = binding as GalleryItemBinding
            return binding.commentsCount
        }

        public override fun getLikeCountView(): TextView {
            val binding = binding as GalleryItemBinding
            return binding.likeCount
        }

        public override fun getLikersView(): TextView {
            val binding = binding as GalleryItemBinding
            return binding.likersText
        }

        /**
         * Sets the card root to the theme's background colour.
         */
        fun applyBackground() {
            val binding = binding as GalleryItemBinding
            binding.root.setBackgroundColor(themer.getBackgroundColor())
            val gradientList = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(
                    themer.getCardColor(),
                    themer.getCardColor()
                )
            )
        }

        public override fun getFooterView(): RelativeLayout {
                val binding = binding as GalleryItemBinding
                return binding.bottomBar
            }
        /**
         * This layout has no separator view, so the base class receives null.
         */
        public override fun getSeparatorView(): View? = null
        public override fun getCommentIcon(): AspectImageView {
                val binding = binding as GalleryItemBinding
                return binding.comment
            }
    }
}
