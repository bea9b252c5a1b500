/*
 * Shows a list of badges in a RecyclerView and marks one as selected by showing an overlay bitmap
 * and a background card on that row. All holders share one selectedPosition in the adapter. It is
 * taken from the user's current badge when a holder is created while nothing is selected yet, and
 * a click changes it. A click moves the selection at once, posts an event, asks UserService to
 * claim the badge and redraws every row. If the claim fails, the old selection comes back only
 * when no later click has moved it.
 */
package app.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.comments.list.ItemTypePair
import app.defaults.Level
import app.events.EventDispatcher
import app.feature2.ResultCallback
import app.feature2.UserService
import app.image.ImageLoader
import app.model.Badge
import app.model.BadgeList
import app.model.ProfileItem
import app.model.User2
import app.util.ImageUtils
import views.ViewUtils
import io.aida.plato.R

class BadgeAdapter(private val context: Context, private val badges: BadgeList, private val user: User2, private val level: Level) : RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)
    /**
     * Loaded once with the themer's default colour and shared by every holder's overlay view.
     */
    private val defaultBitmap = ImageUtils.loadBitmap(context, R.drawable.vc_ticket, themer.getDefaultColor())
    /**
     * -1 means nothing is selected. No row position equals it, so every overlay stays hidden until
     * a position is set.
     */
    private var selectedPosition = -1

    override fun getItemCount():Int {
        return badges.size
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):BadgeViewHolder {
        return BadgeViewHolder(inflater.inflate(R.layout.profile_badge_row_item, parent, false))
    }

    override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {
        val badge = badges[position]
        holder.badge = badge

        holder.titleView.text = badge.title

        ImageLoader.load(holder.iconView, badge.imageUrl)

        // Both branches set visibility because a recycled holder keeps the visibility from its
        // last position.
        if (position == selectedPosition) {
            holder.bitmapView.visibility = View.VISIBLE
            holder.backgroundCard.visibility = View.VISIBLE
        } else {
            holder.bitmapView.visibility = View.GONE
            holder.backgroundCard.visibility = View.GONE
        }
    }

    inner class BadgeViewHolder(itemView: View) : BaseViewHolder(itemView) {

        var badge: Badge? = null
        val iconView: ImageView
        val bitmapView: ImageView
        val titleView: TextView

        private val card: CardView
        private val clickableView: View
        val backgroundCard: CardView

        init {
            iconView = itemView.findViewById<ImageView>(R.id.icon)!!
            bitmapView = itemView.findViewById<ImageView>(R.id.image)!!
            titleView = itemView.findViewById<TextView>(R.id.text_view_1)!!
            card = itemView.findViewById<CardView>(R.id.container)!!
            clickableView = itemView.findViewById<View>(R.id.clickable_view)!!
            backgroundCard = itemView.findViewById<CardView>(R.id.background_card)!!

            // Mark the badge the user currently has as selected
            if (selectedPosition == -1) user.badge?.let { currentBadge ->
                selectedPosition = badges.positionOf(currentBadge)
            }

            clickableView.setOnClickListener { view ->
                onItemClicked(this, this@BadgeAdapter, view)
            }

            // Styling is applied once per holder here, not in onBindViewHolder, since it does not
            // depend on the position.
            bindDisplay()
        }

        private fun onItemClicked(holder: BadgeViewHolder, parent: BadgeAdapter, view: View) {
            holder.badge?.let {
                // Both positions are kept so the error callback can tell whether a later click
                // moved the selection. Example: the selection is 2, badge 5 is clicked, then badge
                // 7. When the error for 5 arrives, selectedPosition is 7, which is not 5, so 7
                // stays selected.
                val previousPosition = selectedPosition
                val claimedPosition = badges.positionOf(it)
                selectedPosition = claimedPosition
                // Disabled until the claim request succeeds
                holder.iconView.isEnabled = false

                EventDispatcher.getDefault().post(ItemTypePair("", ProfileItem.profileId))

                val userService = UserService(context, level)
                userService.claimBadge(user, it.id, object : ResultCallback<User2>() {
                    override fun onSuccess(result: User2) {
                        onClaimed(result)
                    }

                    override fun onError(errors: List<String>?) {
                        holder.iconView.isEnabled = true
                        if (selectedPosition == claimedPosition) {
                            selectedPosition = previousPosition
                            notifyDataSetChanged()
                        }
                    }

                    // Runs when the claim succeeds. It enables the icon again and posts the same
                    // event a second time.
                    fun onClaimed(data: User2) {
                        holder.iconView.isEnabled = true
                        EventDispatcher.getDefault().post(ItemTypePair("", ProfileItem.profileId))
                    }
                })

                // Every row is redrawn because both the old and the new selected rows change. This
                // runs right after the request starts, before any callback.
                notifyDataSetChanged()
            }
        }

        /**
         * Applies the theme to the card, the title and the background card, and sets the shared
         * default bitmap on the overlay.
         */
        fun bindDisplay() {
            themer.styleCard(card)
            themer.applyTitleStyle(ViewUtils.asThemeTarget(titleView), ViewUtils.defaultTextColor())

            bitmapView.setImageBitmap(defaultBitmap)

            backgroundCard.setCardBackgroundColor(themer.getCardColor())
        }
    }
}
