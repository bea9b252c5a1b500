/*
 * Lists every sponsor category as a tappable row and lets the user toggle which ones are selected,
 * marking a selected row by showing its image. filteredCategories holds the selection: it starts
 * as the list passed in, taps change it in place, and getFilteredCategories reads it back. A tap
 * updates the tapped row's image directly, while onBindViewHolder sets the image from the
 * selection so recycled rows stay correct.
 */
package app.sponsors.detail

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.SponsorCategory
import app.model.SponsorCategoryList
import app.ui.binding.CategoryBinding
import io.aida.plato.R
import java.util.Arrays
import app.util.ImageUtils

class SponsorFilterAdapter(
        private val context: Context,
        private val sponsorCategories: SponsorCategoryList,
        level: Level,
        featureId: String,
        filteredCategories: SponsorCategoryList
) : RecyclerView.Adapter<SponsorFilterAdapter.CategoryViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val styler: Themer = Themer(context, level)
    private val selectionHelper: Localiser = Localiser(context, level)
    private var filteredCategories: SponsorCategoryList = SponsorCategoryList()

    init {
        // The adapter holds the caller's list itself, not a copy, so taps change that same list
        // until clearFilter replaces it with a new one.
        this.filteredCategories = filteredCategories
    }

    override fun getItemCount(): Int {
        // Every category gets a row whatever the selection; the selection only controls each row's
        // marker.
        return sponsorCategories.size
    }

    fun clearFilter() {
        // A new empty list is assigned rather than clearing the old one, so a list obtained
        // earlier from getFilteredCategories keeps its entries.
        filteredCategories = SponsorCategoryList()
        notifyDataSetChanged()
    }

    fun getFilteredCategories(): SponsorCategoryList {
        return filteredCategories
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = CategoryBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = sponsorCategories.get(position) as SponsorCategory
        holder.binding.title.text = category.title

        holder.sponsorCategory = category
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // when the marker is toggled.
        if (filteredCategories.contains(category)) {
            holder.binding.image.visibility = View.VISIBLE
        } else {
            holder.binding.image.visibility = View.INVISIBLE
        }
        holder.bindView()
    }

    inner class CategoryViewHolder internal constructor(binding: CategoryBinding) : BaseBindingViewHolder<CategoryBinding>(binding) {

        var sponsorCategory: SponsorCategory? = null

        init {
            itemView.setOnClickListener(View.OnClickListener {
                // Taps on a holder that has not been bound yet are ignored.
                if (sponsorCategory == null) return@OnClickListener

                if (filteredCategories.contains(sponsorCategory!!)) {
                    filteredCategories.remove(sponsorCategory!!)
                    binding.image.visibility = View.INVISIBLE
                } else {
                    filteredCategories.add(sponsorCategory!!)
                    binding.image.visibility = View.VISIBLE
                }
            })
        }

        fun bindView() {
            // Each bind restyles the row and resets the image to a placeholder in the theme
            // colour.
            styler.styleViews(binding.card, Arrays.asList(binding.title), ArrayList())

            val placeholder: Bitmap? = ImageUtils.placeholder(context, R.drawable.ic_placeholder, styler.themeColor())
            binding.image.setImageBitmap(placeholder)
            binding.background.setBackgroundColor(styler.themeColor())
        }
    }
}
