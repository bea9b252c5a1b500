/*
 * Lays out up to four media tiles inside a card and binds each tile to an image, a video
 * thumbnail, an animated preview or a GIF. bindAssets hides every tile, has bindLayout add
 * count-based constraints to a ConstraintSet, then shows and binds one tile per asset. Sizes
 * depend on the width of binding.content, so the sizing step is posted to run later; it adds
 * widths and heights to the same ConstraintSet and applies it. Assets past the fourth are neither
 * laid out nor bound.
 */
package app.base

import app.util.ImageUtils
import app.util.StringUtils
import app.image.ImageLoader
import app.comments.list.PostList
import app.model.MediaItem
import app.ui.binding.CardItemBinding
import app.ui.binding.MediaItemBinding
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.giphy.sdk.core.models.enums.RenditionType
import io.aida.plato.R

object MediaGridLayouter {
    /**
     * Only edges and 1 dp gaps are set here. One tile spans the parent; two sit side by side;
     * three put one tile on the left and two stacked on the right; four or more form a two-by-two
     * grid. An empty list adds nothing and posts nothing.
     */
    private fun bindLayout(binding: CardItemBinding, assets: PostList) {
        val constraintSet = ConstraintSet()

        if (assets.size == 1) {
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // post defers until binding.content has been laid out, since before that its width can
            // still be 0.
            binding.content.post { this.applySingleLayout(constraintSet, binding, assets) }
        }

        if (assets.size == 2) {
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.START, binding.multiAsset1.root.id, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // dpToPx(1) gives the gap between neighbouring tiles.
            constraintSet.setMargin(binding.multiAsset2.root.id, ConstraintSet.START, ImageUtils.dpToPx(1))
            binding.content.post { this.applyTwoItemLayout(constraintSet, binding) }
        }

        if (assets.size == 3) {
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.START, binding.multiAsset1.root.id, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.setMargin(binding.multiAsset2.root.id, ConstraintSet.START, ImageUtils.dpToPx(1))
            constraintSet.connect(binding.multiAsset3.root.id, ConstraintSet.START, binding.multiAsset1.root.id, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset3.root.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset3.root.id, ConstraintSet.TOP, binding.multiAsset2.root.id, ConstraintSet.BOTTOM)
            constraintSet.setMargin(binding.multiAsset3.root.id, ConstraintSet.START, ImageUtils.dpToPx(1))
            constraintSet.setMargin(binding.multiAsset3.root.id, ConstraintSet.TOP, ImageUtils.dpToPx(1))
            binding.content.post { this.applyThreeItemLayout(constraintSet, binding) }
        }

        if (assets.size >= 4) {
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(binding.multiAsset1.root.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.START, binding.multiAsset1.root.id, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset2.root.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.setMargin(binding.multiAsset2.root.id, ConstraintSet.START, ImageUtils.dpToPx(1))
            constraintSet.connect(binding.multiAsset3.root.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(binding.multiAsset3.root.id, ConstraintSet.TOP, binding.multiAsset1.root.id, ConstraintSet.BOTTOM)
            constraintSet.setMargin(binding.multiAsset3.root.id, ConstraintSet.TOP, ImageUtils.dpToPx(1))
            constraintSet.connect(binding.multiAsset4.root.id, ConstraintSet.START, binding.multiAsset3.root.id, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset4.root.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.multiAsset4.root.id, ConstraintSet.TOP, binding.multiAsset2.root.id, ConstraintSet.BOTTOM)
            constraintSet.setMargin(binding.multiAsset4.root.id, ConstraintSet.START, ImageUtils.dpToPx(1))
            constraintSet.setMargin(binding.multiAsset4.root.id, ConstraintSet.TOP, ImageUtils.dpToPx(1))
            binding.content.post { this.applyFourItemLayout(constraintSet, binding) }
        }
    }

    /**
     * Width is the full content width. Video items get no height here.
     */
    private fun applySingleLayout(constraintSet: ConstraintSet, binding: CardItemBinding, assets: PostList) {
        constraintSet.constrainWidth(binding.multiAsset1.root.id, binding.content.width)
        if (!assets[0].isVideo()) {
            // Height follows the image ratio but never exceeds the width.
            val imageWidth: Int = assets[0].imageWidth ?: 1
            val imageHeight: Int = (if ((assets[0].imageHeight ?: 1) > imageWidth) imageWidth else (assets[0].imageHeight ?: 1))
            constraintSet.constrainHeight(binding.multiAsset1.root.id, binding.content.width * imageHeight / imageWidth)
        }

        constraintSet.applyTo(binding.content)
    }

    /**
     * Only the first tile is sized: half the width, and width*9/16 tall, so 1000 px gives 500 by
     * 562.
     */
    private fun applyTwoItemLayout(constraintSet: ConstraintSet, binding: CardItemBinding) {
        constraintSet.constrainWidth(binding.multiAsset1.root.id, binding.content.width / 2)
        constraintSet.constrainHeight(binding.multiAsset1.root.id, binding.content.width * 9 / 16)
        constraintSet.applyTo(binding.content)
    }

    /**
     * The left tile is half the width and width*9/16 tall. Each right tile is half the width and
     * width*9/32 tall. Example: 1000 px gives 500x562 on the left and 500x281 twice on the right,
     * so the stack roughly matches the left tile.
     */
    private fun applyThreeItemLayout(constraintSet: ConstraintSet, binding: CardItemBinding) {
        constraintSet.constrainWidth(binding.multiAsset1.root.id, binding.content.width / 2)
        constraintSet.constrainHeight(binding.multiAsset1.root.id, binding.content.width * 9 / 16)
        constraintSet.constrainWidth(binding.multiAsset2.root.id, binding.content.width / 2)
        constraintSet.constrainHeight(binding.multiAsset2.root.id, binding.content.width * 9 / 32)
        constraintSet.constrainWidth(binding.multiAsset3.root.id, binding.content.width / 2)
        constraintSet.constrainHeight(binding.multiAsset3.root.id, binding.content.width * 9 / 32)
        constraintSet.applyTo(binding.content)
    }

    /**
     * Every tile gets half the width and width*9/32; 1000 px gives four 500x281 tiles.
     */
    private fun applyFourItemLayout(constraintSet: ConstraintSet, binding: CardItemBinding) {
        constraintSet.constrainWidth(binding.multiAsset1.root.id, binding.content.width / 2)
        constraintSet.constrainHeight(binding.multiAsset1.root.id, binding.content.width * 9 / 32)
        constraintSet.constrainWidth(binding.multiAsset2.root.id, binding.content.width / 2)
        constraintSet.constrainHeight(binding.multiAsset2.root.id, binding.content.width * 9 / 32)
        constraintSet.constrainWidth(binding.multiAsset3.root.id, binding.content.width / 2)
        constraintSet.constrainHeight(binding.multiAsset3.root.id, binding.content.width * 9 / 32)
        constraintSet.constrainWidth(binding.multiAsset4.root.id, binding.content.width / 2)
        constraintSet.constrainHeight(binding.multiAsset4.root.id, binding.content.width * 9 / 32)
        constraintSet.applyTo(binding.content)
    }

    /**
     * Hides every container first, so that only one shows even when the binding was used before.
     * The checks run image, then video, then GIF; an item of none of these types leaves the tile
     * blank.
     */
    private fun bindMediaItem(binding: MediaItemBinding, mediaItem: MediaItem) {
        binding.imageContainer.visibility = View.GONE
        binding.animatedContainer.visibility = View.GONE
        binding.thumbnailContainer.visibility = View.GONE
        binding.gifContainer.visibility = View.GONE
        binding.photoContainer.visibility = View.GONE
        if (mediaItem.isImage()) {
            binding.imageContainer.visibility = (View.VISIBLE)
            ImageLoader.load(binding.image, mediaItem.imageUrl)
        } else if (mediaItem.isVideo()) {
            binding.thumbnailContainer.visibility = (View.VISIBLE)
            // A video without a thumbnail URL shows its container with nothing loaded into it.
            if (StringUtils.isNotEmpty(mediaItem.imageUrl)) {
                ImageLoader.load(binding.thumbnail, mediaItem.imageUrl)
            }
        } else if (mediaItem.isGif()) {
            binding.gifContainer.visibility = View.VISIBLE
            // GIF items must carry a gifId; a null one throws here.
            binding.gifView.setMediaWithId(mediaItem.gifId!!, RenditionType.original, binding.getRoot().resources.getDrawable(R.drawable.placeholder_card))
        }
    }

    /**
     * The lone-image form uses photoContainer rather than the imageContainer used by grid tiles.
     */
    private fun bindImage(binding: MediaItemBinding, mediaItem: MediaItem) {
        binding.imageContainer.visibility = View.GONE
        binding.animatedContainer.visibility = View.GONE
        binding.thumbnailContainer.visibility = View.GONE
        binding.gifContainer.visibility = View.GONE
        binding.photoContainer.visibility = View.VISIBLE
        ImageLoader.load(binding.photo, mediaItem.imageUrl)
    }

    /**
     * Used for a lone video. The ratio layout follows the item's size only when it is wider than
     * it is tall, and is square otherwise. Example: 1920x1080 keeps that ratio, while 1080x1920 or
     * a missing size gives 1:1.
     */
    private fun bindAnimated(binding: MediaItemBinding, mediaItem: MediaItem) {
        binding.imageContainer.visibility = View.GONE
        binding.thumbnailContainer.visibility = View.GONE
        binding.gifContainer.visibility = View.GONE
        binding.photoContainer.visibility = View.GONE
        binding.animatedContainer.visibility = View.VISIBLE
        val width = mediaItem.imageWidth
        val height = mediaItem.imageHeight
        if (width != null && height != null && width > height) {
            binding.ratioLayout.setAspectRatio(width, height)
        } else {
            binding.ratioLayout.setAspectRatio(1, 1)
        }

        ImageLoader.load(binding.animatedImage, mediaItem.imageUrl)
    }

    /**
     * A lone image or lone video takes its own form; every other case, a lone GIF included, uses
     * the grid tiles. innerCard is shown in every branch, even for an empty list.
     */
    fun bindAssets(binding: CardItemBinding, assets: PostList) {
        binding.multiAsset1.root.visibility = View.GONE
        binding.multiAsset2.root.visibility = View.GONE
        binding.multiAsset3.root.visibility = View.GONE
        binding.multiAsset4.root.visibility = View.GONE

        // bindLayout only posts the sizing, so it runs after the binds below.
        bindLayout(binding, assets)

        if (assets.size == 1 && assets[0].isImage()) {
            binding.multiAsset1.root.visibility = View.VISIBLE
            binding.innerCard.visibility = View.VISIBLE
            bindImage(binding.multiAsset1, assets[0])
        } else if (assets.size == 1 && assets[0].isVideo()) {
            binding.multiAsset1.root.visibility = View.VISIBLE
            binding.innerCard.visibility = View.VISIBLE
            bindAnimated(binding.multiAsset1, assets[0])
        } else {
            binding.innerCard.visibility = View.VISIBLE
            // Indexes above 3 match no branch, so the fifth asset onward is skipped.
            for ((index, mediaItem) in assets.withIndex()) {
                when (index) {
                    0 -> {
                        binding.multiAsset1.root.visibility = View.VISIBLE
                        bindMediaItem(binding.multiAsset1, mediaItem)
                    }

                    1 -> {
                        binding.multiAsset2.root.visibility = View.VISIBLE
                        bindMediaItem(binding.multiAsset2, mediaItem)
                    }

                    2 -> {
                        binding.multiAsset3.root.visibility = View.VISIBLE
                        bindMediaItem(binding.multiAsset3, mediaItem)
                    }

                    3 -> {
                        binding.multiAsset4.root.visibility = View.VISIBLE
                        bindMediaItem(binding.multiAsset4, mediaItem)
                    }
                }
            }
        }
    }
}
