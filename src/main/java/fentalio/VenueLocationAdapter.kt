/*
 * Lists venue locations with a title, an optional exhibitor name and a shared tinted location
 * icon. filterLocations swaps the shown list for the matches from a list the caller passes in. A
 * tap on a row either reports the location id to selectionListener, when the adapter is
 * selectable, or opens VenueMapModalActivity for that location after a permission check.
 * selectable is read when each holder is created, so it sets both the click behaviour and the
 * border styling of that holder.
 */
package fentalio

import app.model.Venue3
import app.model.VenueList3
import app.model.Venue2
import app.ui.binding.LocationItemBinding
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.chat.ui.Localiser
import app.defaults.Level
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import io.aida.plato.R
import io.aida.plato.activities.venue_maps.VenueMapModalActivity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class VenueLocationAdapter(
    private val context : Context,
    private var locations : VenueList3,
    private var venueMap: Venue2,
    private val level :Level,
    private var featureId : String,
    private var selectable: Boolean,
    private var selectionListener: VenueMapFragment?) : RecyclerView.Adapter<VenueLocationAdapter.LocationViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val levelHelper = Themer(context, level)
    private val defaultImage = ImageUtils.tinted(context, R.drawable.venue_location, levelHelper.primaryColor)
    private val venueHelper = Localiser(context, level)

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        bindLocation(holder, position)
    }

    override fun getItemCount(): Int {
        return locations.size
    }

    /**
     * Filters the list passed in, not the one currently shown, so the caller can hand over the
     * full list on every search. Blank text keeps every location. Otherwise the match is a
     * case-insensitive substring test on the title or the exhibitor name, and a null title or
     * exhibitor counts as no match; "hall" keeps a location titled "Exhibit Hall B".
     */
    fun filterLocations(locs: VenueList3, searchText: String) {
        val filtered = ArrayList<Venue3>()
        for (location in locs) {
            var add = false
            if (searchText.isBlank()) {
                add = true
            } else if (location.title?.contains(searchText, true) == true) {
                add = true
            } else if (location.exhibitor?.name?.contains(searchText, true) == true) {
                add = true
            }
            if (add) {
                filtered.add(location)
            }
        }
        // Replaces the shown list with a new VenueList3 and redraws every row, so the last-row
        // divider rule is applied again to the filtered list.
        locations = VenueList3(filtered)
        notifyDataSetChanged()
    }

    fun bindLocation(holder: LocationViewHolder, position: Int) {
        val location = locations[position]

        holder.itemBinding.title.text = location.title
        // The subtitle's visibility is set in both branches because recycled rows may have shown
        // an exhibitor before.
        if (location.exhibitor != null) {
            holder.itemBinding.subtitle.visibility = View.VISIBLE
            holder.itemBinding.subtitle.text = location.exhibitor!!.name
        } else {
            holder.itemBinding.subtitle.visibility = View.GONE
        }
        holder.setLocation(location)
        holder.itemBinding.image.setImageBitmap(defaultImage)
        holder.itemView.focusable = View.FOCUSABLE;
        holder.itemView.isClickable = true;

        // Only the last row hides its divider: with three locations, position 2 has none.
        if (position == locations.size - 1) {
            holder.itemBinding.divider.visibility = View.GONE
        } else {
            holder.itemBinding.divider.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val binding = LocationItemBinding.inflate(inflater, parent, false)
        return LocationViewHolder(binding)
    }

    inner class LocationViewHolder(val itemBinding: LocationItemBinding) : BaseBindingViewHolder<LocationItemBinding>(itemBinding) {

        private var location: Venue3? = null

        init {
            if (selectable) {
                itemView.setOnClickListener { view -> notifySelected(view) }
            } else {
                itemView.setOnClickListener { view -> onItemClick(view) }
            }
            setupCard()
        }

        fun setLocation(location: Venue3) {
            this.location = location;
        }

        /**
         * Does nothing until setLocation has run or when no listener is set, and passes only the
         * location id.
         */
        fun notifySelected(view: View?) {
            location?.let {
                selectionListener?.onLocationSelected(it.id)
            }
        }

        fun onItemClick(view: View?) {
            PermissionHelper.runWhenGranted(context, level) {
                this.openVenueMap()
            }
        }

        /**
         * The location goes into the intent as its toString form, together with the level, the
         * venue map id and the feature id.
         */
        fun openVenueMap() {
            location?.let {
                val intent = Intent(context, VenueMapModalActivity::class.java)
                IntentBuilder(intent)
                    .withLevel(level)
                    .put("location", it.toString())
                    .put("venue_map_id", venueMap.id)
                    .put("feature_id", featureId)
                    .build()
                context.startActivity(intent)
            }
        }

        /**
         * Only selectable rows get a border, and the divider uses the primary colour at half
         * alpha.
         */
        fun setupCard() {
            if (selectable) {
                levelHelper.applyBorder(itemBinding.root)
            }
            levelHelper.applyTextColor(
                listOf(
                    itemBinding.title,
                    itemBinding.subtitle
                ), emptyList())
            itemBinding.divider.setBackgroundColor(ImageUtils.withAlpha(levelHelper.primaryColor, 0.5f))
        }
    }
}
