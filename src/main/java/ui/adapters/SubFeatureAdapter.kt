/*
 * Binds each Feature of a FeatureList to a media card that shows an icon, a title and an update
 * badge. Tapping a card notifies the optional listener and then starts the activity that
 * FeatureScreenFactory creates for that feature. A Themer built from the context and level styles
 * every card. The accent color comes from the constructor's integer when one is given and from the
 * theme default otherwise, and it tints the icon, the title, the badge and, for plain cards, the
 * footer. The highlighted flag picks between card-theme and text-theme styling.
 */
package ui.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.feature.FeatureScreenFactory
import app.feature2.NotificationRepository
import app.feature2.ResultCallback
import app.model.Feature
import app.model.FeatureList
import app.model.FeatureStatus
import app.ui.binding.MediaCardBinding
import app.util.ImageUtils

class SubFeatureAdapter(private val context: Context, private val level: Level, private val subFeatures: FeatureList, integer: Int? = null, val highlighted: Boolean = false, val listener: ResultCallback<Any?>? = null) : RecyclerView.Adapter<SubFeatureAdapter.SubFeatureViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val themeHelper: Themer = Themer(context, level)
    /**
     * For example, a null integer means that themeHelper.defaultAccentColor() is used for every
     * card.
     */
    val accentColor: Int = integer ?: themeHelper.defaultAccentColor()

    override fun getItemCount(): Int = subFeatures.size

    fun bindSubFeature(holder: SubFeatureViewHolder, position: Int) {
        // The feature is stored on the holder so that onClick opens the feature that was last
        // bound to it.
        holder.subFeature = subFeatures[position]
        val feature = holder.subFeature!!
        val bitmap = FeatureScreenFactory.createFeatureIcon(context, level, themeHelper, feature, true, accentColor)
        holder.binding.image.setImageBitmap(bitmap)
        holder.binding.title.text = feature.getName()
        holder.applyColors()
        // Every bound feature must have a non-null id, or this throws.
        val id = feature.id!!
        // The cast assumes the stored data is a FeatureStatus; the badge overlay shows only when it
        // has updates.
        val status = NotificationRepository(context, id, level).getRepositoryData() as FeatureStatus
        holder.binding.overlay.visibility = if (status.hasUpdates()) View.VISIBLE else View.GONE
    }

    override fun onBindViewHolder(holder: SubFeatureViewHolder, position: Int) {
        bindSubFeature(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubFeatureViewHolder {
        val binding = MediaCardBinding.inflate(inflater, parent, false)
        return SubFeatureViewHolder(binding)
    }

    /**
     * The holder is inner so that it can read the adapter's theme helper, accent color,
     * highlighted flag, listener and context.
     */
    inner class SubFeatureViewHolder(binding: MediaCardBinding) : BaseBindingViewHolder<MediaCardBinding>(binding), View.OnClickListener {

        /**
         * The click listener is attached once per holder; which feature it opens depends on the
         * most recent bind.
         */
        init { binding.root.setOnClickListener(this) }

        var subFeature: Feature? = null

        fun applyColors() {
            // Highlighted cards use the card theme and the theme's footer color; other cards theme
            // only the title and tint the footer with the accent color at 0.1 alpha.
            if (highlighted) {
                val root = binding.root
                themeHelper.applyCardTheme(root, emptyList(), listOf(binding.title))
                // The footer background must be a GradientDrawable, or this cast throws.
                val footerBackground = binding.footer.background as GradientDrawable
                footerBackground.setColor(themeHelper.cardFooterColor())
            } else {
                themeHelper.applyTextTheme(emptyList(), listOf(binding.title))
                val footerBackground = binding.footer.background as GradientDrawable
                footerBackground.setColor(ImageUtils.applyAlpha(accentColor, 0.1f))
            }
            // This runs after the theme calls, so the title always ends up in the accent color.
            binding.title.setTextColor(accentColor)
            val overlayBackground = binding.overlay.background as GradientDrawable
            overlayBackground.setColor(accentColor)
        }

        override fun onClick(v: View) {
            // The listener is called before the activity is started.
            listener?.onResult((subFeature)!!)
            val intent = FeatureScreenFactory.createFeatureIntent(context, level, (subFeature)!!)
            context.startActivity(intent)
        }
    }
}
