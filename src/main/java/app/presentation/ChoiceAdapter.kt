/*
 * Shows a slideshow's slides as numbered, themed cards, and the thumbnail is hidden for slides
 * without an image. A tap starts SlidesModalActivity with the level, the feature id, the
 * presentation as a string and the tapped index.
 */
package app.presentation

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.image.ImageLoader
import app.model.Presentation
import app.model.Slide
import app.model.Slideshow
import app.ui.binding.ThumbnailCardBinding
import app.util.IntentBuilder
import io.aida.plato.activities.presentations.SlidesModalActivity

/**
 * Lists a presentation's slides as thumbnails. Tapping one opens the slide viewer at that slide.
 */
class ChoiceAdapter(
    private val activity: Activity,
    private val level: Level,
    private val featureId: String,
    private val presentation: Presentation,
    private val slideshow: Slideshow
) : RecyclerView.Adapter<ChoiceAdapter.SlideViewHolder>() {
    private val themer: Themer = Themer(activity, level)

    override fun getItemCount(): Int {
        // The row count comes from slideCount while binding reads slides[position], so the two
        // must agree.
        return slideshow.slideCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder {
        return SlideViewHolder(ThumbnailCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        val slide: Slide = slideshow.slides[position]
        // Slides are numbered from 1: position 0 titled "Intro" reads "1. Intro", and a null title
        // leaves "1. ".
        holder.binding.titleText.text = (position + 1).toString() + ". " + (slide.title ?: "")
        if (slide.hasImage()) {
            holder.binding.thumbnailImage.visibility = View.VISIBLE
            ImageLoader.loadImage(holder.binding.thumbnailImage, slide.imageUrl)
        } else {
            // Set in both branches because holders are reused. GONE lets the card shrink to its
            // title.
            holder.binding.thumbnailImage.visibility = View.GONE
        }
        // Set on every bind so a reused holder opens the slide it now shows.
        holder.itemView.setOnClickListener { openSlide(position) }
    }

    private fun openSlide(position: Int) {
        val intent = Intent(activity, SlidesModalActivity::class.java)
        // slide_position is the 0-based adapter position, not the number shown in the title.
        IntentBuilder(intent).withLevel(level).put("feature_id", featureId)
            .put("presentation", presentation.toString()).putInt("slide_position", position).commit()
        activity.startActivity(intent)
    }

    inner class SlideViewHolder(binding: ThumbnailCardBinding) : BaseBindingViewHolder<ThumbnailCardBinding>(binding) {
        init {
            themer.applyTextColor(binding.titleText)
            binding.cardView.setCardBackgroundColor(themer.getCardColor())
        }
    }
}
