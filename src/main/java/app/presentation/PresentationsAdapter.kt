/*
 * Feeds Presentation items into a RecyclerView as card_presentation cards. It builds one
 * repository and one set of tinted like, filled-like and comment icons per adapter, and passes the
 * same instances to every PresentationViewHolder it creates. Each holder is then bound to the item
 * at its position in visibleItems.
 */
package app.presentation

import app.base.AdapterListener
import app.base.CollectionAdapter
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.PresentationRepository
import app.model.Presentation
import app.model.PresentationList
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageUtils
import io.aida.plato.R

class PresentationsAdapter(
    private val context: Context,
    presentations: PresentationList,
    listener: AdapterListener,
    layout: View,
    private val level: Level,
    private val featureId: String,
    private val themer: Themer,
    private val localiser: Localiser
) : CollectionAdapter(context, level, presentations, listener, layout)
{
    private val inflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * Shared, so a like saved from one card is what findItem returns when any card binds.
     */
    private val likeCommentService = PresentationRepository(context, level, featureId)
    /**
     * Each icon is tinted once with the theme's icon colour and shared by all holders; a null
     * result makes onCreateViewHolder throw at its !!.
     */
    private val likeIcon: Bitmap? = ImageUtils.tintedBitmap(context, R.drawable.icon_heart, themer.iconColor())
    private val commentIcon: Bitmap? = ImageUtils.tintedBitmap(context, R.drawable.ic_comment, themer.iconColor())
    private val likeFilledIcon: Bitmap? = ImageUtils.tintedBitmap(context, R.drawable.icon_heart_filled, themer.iconColor())

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Assumes every visible item is a Presentation and every holder came from
        // onCreateViewHolder below, which returns a PresentationViewHolder for every viewType.
        val item: Presentation = visibleItems[position] as Presentation
        (holder as PresentationViewHolder).bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PresentationViewHolder {
        val view = inflater!!.inflate(R.layout.card_presentation, parent, false)
        // Both flags are fixed to true, so the !! checks in updateVisibility cannot fail for these
        // holders, and every like and comment control would be shown.
        val showLikes = true
        val showComments = true

        return PresentationViewHolder(
            view,
            context,
            level,
            featureId,
            likeCommentService,
            themer,
            localiser,
            likeIcon!!,
            commentIcon!!,
            likeFilledIcon!!,
            showLikes,
            showComments,
        )
    }

}
