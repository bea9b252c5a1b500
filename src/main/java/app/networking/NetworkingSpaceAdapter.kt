/*
 * Binds a venue list into product-style cards, each sized to a share of the screen width that is
 * computed once. Venues whose kind is none show room and seat counts with their labels. Any other
 * venue shows only its image and a join button. Both the card and the button check access first
 * and then open one of two modal activities, passing the feature id and the venue in string form.
 * Each holder sets its labels, styling and click listeners once when it is created, and binding
 * only changes the text, visibility and image for the current item.
 */
package app.networking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.image.ImageLoader
import app.model.Venue
import app.model.VenueList
import app.ui.binding.ProductCardBinding
import app.util.AccessCallback
import app.util.IntentBuilder
import app.util.PermissionHelper
import io.aida.plato.R
import io.aida.plato.activities.networking.NetworkingRoomSpaceModalActivity
import io.aida.plato.activities.networking.ValdaVoSpaceModalActivity

internal class NetworkingSpaceAdapter(
    private val context: Context,
    private val level: Level,
    private val featureId: String,
    private val networkingSpaces: VenueList
) : RecyclerView.Adapter<NetworkingSpaceAdapter.NetworkingSpaceViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val cardStyler: Themer = Themer(context, level)
    private val localizer: Localiser = Localiser(context, level)
    /**
     * Read by every holder's setupViews, so it has to be set in init before any holder is created.
     */
    private var cardWidth: Int = 0

    init {
        // Each card takes 80% of the screen width
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // On a screen 1080 pixels wide this gives 864, with the fraction dropped by toInt().
        cardWidth = (displayMetrics.widthPixels.toDouble() * 0.8).toInt()
    }

    override fun getItemCount(): Int {
        return networkingSpaces.size
    }

    override fun onBindViewHolder(holder: NetworkingSpaceViewHolder, position: Int) {
        val spaceAtPosition = networkingSpaces.get(position) as Venue
        // Stored first so that the click listeners, which were set once, act on the venue now
        // shown.
        holder.networkingSpace = spaceAtPosition
        holder.binding.title.text = spaceAtPosition.getName()

        if (spaceAtPosition.isKindNone()) {
            // Every visibility is set in both branches because a recycled holder may still carry
            // the other branch's state.
            holder.binding.price.visibility = View.VISIBLE
            holder.binding.description.visibility = View.VISIBLE
            holder.binding.rating.visibility = View.VISIBLE
            holder.binding.subtitle.visibility = View.VISIBLE
            holder.binding.title.visibility = View.VISIBLE
            holder.binding.buyButton.visibility = View.GONE
            // This shows open rooms over all rooms, and the line below shows seats over capacity,
            // both as text such as "3 / 5".
            holder.binding.rating.text = spaceAtPosition.countOpenRooms().toString() + " / " + spaceAtPosition.roomCount()
            holder.binding.subtitle.text = spaceAtPosition.totalSeats().toString() + " / " + spaceAtPosition.totalCapacity()
            spaceAtPosition.getImageUrl()?.let {
                ImageLoader.loadImage(holder.binding.image, it)
                // Returning here leaves onBindViewHolder, so the fallback drawable is set only
                // when there is no image URL.
                return
            }
            holder.binding.image.setImageResource(R.drawable.fallback_networking_space_photo)
            return
        }

        // INVISIBLE keeps the text views' space in the card, so the layout does not shift when a
        // card changes kind.
        holder.binding.price.visibility = View.INVISIBLE
        holder.binding.description.visibility = View.INVISIBLE
        holder.binding.rating.visibility = View.INVISIBLE
        holder.binding.subtitle.visibility = View.INVISIBLE
        holder.binding.title.visibility = View.INVISIBLE
        holder.binding.buyButton.visibility = View.VISIBLE

        spaceAtPosition.getImageUrl()?.let {
            ImageLoader.loadImage(holder.binding.image, it)
            return
        }
        // Non-kind-none venues without an image use the product fallback instead of the networking
        // one.
        holder.binding.image.setImageResource(R.drawable.fallback_products_photo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetworkingSpaceViewHolder {
        val binding = ProductCardBinding.inflate(inflater, parent, false)
        return NetworkingSpaceViewHolder(binding)
    }

    /**
     * The click listeners are attached once per holder and read networkingSpace when a click
     * happens, not when the holder is bound.
     */
    internal inner class NetworkingSpaceViewHolder(binding: ProductCardBinding) : BaseBindingViewHolder<ProductCardBinding>(binding) {

        var networkingSpace: Venue? = null

        init {
            setupViews()
            itemView.setOnClickListener {onCardClick(this, it) }
            binding.buyButton.setOnClickListener { onJoinClick(this, it) }
        }

        fun setupViews() {
            binding.root.layoutParams.width = cardWidth
            cardStyler.applyCardStyle(binding.root,
                listOf(binding.description, binding.price),
                listOf(binding.title, binding.subtitle, binding.rating))
            // These labels do not depend on the item, so they are translated once per holder
            // rather than on each bind.
            binding.price.text = localizer.translate("networking.labels.slots_available")
            binding.description.text = localizer.translate("networking.labels.tables_available")
            binding.buyButton.text = localizer.translate("room.labels.join_now")
            cardStyler.applyBuyButtonStyle(listOf(binding.buyButton))
        }

        private fun onCardClick(holder: NetworkingSpaceViewHolder, view: View?) {
            // The modal opens only after access is granted, and nothing happens if the holder has
            // not been bound to a venue yet.
            PermissionHelper.checkAccess(context, level, object : AccessCallback {
                override fun onGranted() {
                    networkingSpace?.let {
                        holder.openSpaceModal(it)
                    }
                }
            })
        }

        private fun onJoinClick(holder: NetworkingSpaceViewHolder, view: View?) {
            PermissionHelper.checkAccess(context, level, object : AccessCallback {
                override fun onGranted() {
                    networkingSpace?.let {
                        holder.openSpaceModal(it)
                    }
                }
            })
        }

        /**
         * Uses the same kind test as onBindViewHolder, so a card's layout and the activity it
         * opens always agree.
         */
        private fun openSpaceModal(space: Venue) {
            if (space.isKindNone()) {
                val intent = Intent(context, NetworkingRoomSpaceModalActivity::class.java)
                IntentBuilder(intent).withLevel(level).putString("feature_id", featureId)
                    .putString("networking_space", space.toString())
                    .build()
                context.startActivity(intent)
            } else {
                val intent = Intent(context, ValdaVoSpaceModalActivity::class.java)
                IntentBuilder(intent).withLevel(level).putString("feature_id", featureId)
                    .putString("networking_space", space.toString()).putBoolean("hide_toolbar", true)
                    .putBoolean("hide_status_bar", true).build()
                context.startActivity(intent)
            }
        }
    }
}
