/*
 * Shows each exhibitor category as a checkable row and keeps the user's picks in
 * selectedCategories. The selection starts as the caller's filtered collection. bindCategory shows
 * the check icon for rows already in that collection. A tap on a row goes to the view holder's
 * click handler, which adds or removes its category and flips the icon at once, without rebinding
 * the row. clearSelection swaps in a fresh empty collection and redraws every row.
 */
package app.booths

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.CategoryCollection
import app.model.ExhibitorCategory
import app.ui.binding.CategoryBinding
import app.util.ImageUtils
import io.aida.plato.R
import java.util.Arrays

class CategoryAdapter(private val context: Context, private val exhibitorCategories: CategoryCollection, level: Level, featureId: String, filteredCategories: CategoryCollection) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val colors: Themer = Themer(context, level)
    private val strings: Localiser = Localiser(context, level)

    /**
     * This can be read from outside but is reassigned only here. Until clearSelection replaces it,
     * it is the same object as filteredCategories, so taps add to and remove from the caller's
     * collection.
     */
    var selectedCategories = CategoryCollection()
        private set

    init {
        this.selectedCategories = filteredCategories
    }


    override fun getItemCount(): Int {
        return exhibitorCategories.size
    }

    fun clearSelection() {
        this.selectedCategories = CategoryCollection()
        this.notifyDataSetChanged()

    }
    /**
     * The category is stored on the holder so that a later tap toggles the row's current item, not
     * one from an earlier binding. INVISIBLE rather than GONE keeps the icon's space, so the title
     * does not shift when the row is toggled.
     */
    fun bindCategory(holder: CategoryViewHolder, position: Int) {
        val category = exhibitorCategories[position]
        holder.binding.title.text = category.title
        holder.category = category

        if (selectedCategories!!.contains(category)) {
            holder.binding.checkIcon.visibility = View.VISIBLE
        } else {
            holder.binding.checkIcon.visibility = View.INVISIBLE
        }

        holder.applyCategoryStyle()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = CategoryBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindCategory(holder, position)
    }

    inner class CategoryViewHolder(binding: CategoryBinding) : BaseBindingViewHolder<CategoryBinding>(binding) {

        /**
         * This stays null until the holder is first bound, and a tap on an unbound holder is
         * ignored.
         */
        var category: ExhibitorCategory? = null

        init {
            binding.root.setOnClickListener { onCategoryClick(binding, it) }
        }

        private fun onCategoryClick(binding: CategoryBinding, view: View) {

            if (category != null) {
                if (selectedCategories!!.contains(category!!)) {
                    selectedCategories!!.remove(category!!)
                    binding.checkIcon.visibility = View.INVISIBLE
                } else {
                    selectedCategories!!.add(category!!)
                    binding.checkIcon.visibility = View.VISIBLE
                }
            }
        }

        fun applyCategoryStyle() {
            colors.styleCard(binding.card,
                    Arrays.asList<TextView>(binding.title),
                    ArrayList())

            // The check icon is tinted with the theme's primary color and rebuilt on every bind.
            val categoryIcon = ImageUtils.tintedBitmap(context, R.drawable.ic_sidebar_categories_light, colors.primaryColor)
            binding.checkIcon.setImageBitmap(categoryIcon)
            binding.divider.setBackgroundColor(colors.primaryColor)

        }

    }
}
