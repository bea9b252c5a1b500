/*
 * Lists covers as media cards in a RecyclerView and opens a cover's URL when its card is tapped.
 * Each bind resolves the cover against the community settings. A cover with a target shows a
 * feature icon generated in the accent colour and the target's name, while a cover with no target
 * shows its own image and title. The highlighted flag chooses between card styling with a
 * card-coloured footer and plain styling with a faint accent footer. The accent colour also tints
 * the title and overlay.
 */
package app.home

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.defaults.Level
import app.defaults.openLink
import app.feature.FeatureScreenFactory
import app.model.Banner3
import app.model.CoverList
import app.ui.binding.MediaCardBinding
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.image.ImageLoader
import app.util.ImageUtils.Colors

internal class CoverAdapter(
    private val context: Context,
    private val level: Level,
    covers: CoverList,
    accentColor: Int?,
    val highlighted: Boolean
) : RecyclerView.Adapter<CoverAdapter.CoverHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val covers = covers
    private val theme = Themer(context, level)
    /**
     * Falls back to the theme's default accent when none is passed; it colours generated icons,
     * titles, overlays and unhighlighted footers.
     */
    val accentColor = accentColor ?: theme.defaultAccentColor()

    override fun getItemCount(): Int {
        return covers.count()
    }

    override fun onBindViewHolder(holder: CoverHolder, position: Int) {
        with(holder) {
            val item = covers[position]
            // Stored on the holder so onClick opens the URL of the item currently bound, not of
            // the item the recycled holder showed before.
            cover = item
            // A settings loader is created on every bind to obtain the community used for
            // resolving.
            val urlTarget = item.resolveTarget(
                context,
                level,
                level.createSettingsLoader(context).community
            )
            // Covers that resolve to no target show their own image and title
            if (urlTarget == null) {
                ImageLoader.load(binding.image, item.imageUrl, "-")
                // cover was assigned item just above, so it is non-null here.
                binding.title.text = cover!!.title
            } else {
                val coverBitmap = FeatureScreenFactory.createFeatureIcon(
                    context,
                    level,
                    theme,
                    urlTarget,
                    true,
                    accentColor
                )
                binding.image.setImageBitmap(coverBitmap)
                binding.title.text = urlTarget.name
            }
            // Styling runs on every bind, so recycled holders are always restyled.
            applyTheme()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverHolder {
        return CoverHolder(MediaCardBinding.inflate(inflater, parent, false))
    }

    inner class CoverHolder(
        binding: MediaCardBinding
    ) : BaseBindingViewHolder<MediaCardBinding>(binding), View.OnClickListener {

        var cover: Banner3? = null

        init {
            binding.root.setOnClickListener(this)
        }

        fun applyTheme() {
            // The footer and overlay backgrounds are cast to GradientDrawable, so the layout must
            // give them that drawable type or binding throws ClassCastException.
            if (highlighted) {
                theme.styleCard(binding.root, emptyList(), listOf(binding.title))
                (binding.footer.background as GradientDrawable).setColor(theme.cardColor())
            } else {
                theme.styleView(emptyList(), listOf(binding.title))
                (binding.footer.background as GradientDrawable).setColor(
                    Colors.withAlpha(accentColor, 0.1f)
                )
            }
            binding.title.setTextColor(accentColor)
            (binding.overlay.background as GradientDrawable).setColor(accentColor)
        }

        override fun onClick(v: View) {
            // Nothing happens if the holder has no cover yet or the cover has no URL.
            cover?.url?.let { openLink(it, context, level) }
        }

    }

}
