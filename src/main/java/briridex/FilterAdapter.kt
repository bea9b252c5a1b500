/*
 * Presents one list of selectable filter rows, with category rows first and location rows after
 * them, each group under its own section header. Row positions are split by the current category
 * row count: positions below it index into the categories, and the rest index into the locations,
 * offset by that count. Tapping a row adds or removes its category or location in the adapter's
 * selection sets, which the hosting screen reads back later. Tapping the detail view on a
 * truncated section expands that section and rebinds the whole list.
 */
package briridex

import io.aida.plato.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.chat.ui.BaseViewHolder
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level

import app.util.ImageUtils

import app.model.CategorySet
import app.model.Category
import app.model.SessionList
import app.model.Venue3
import app.model.VenueList3

import headers.HeaderProvider

import java.util.Arrays

/**
 * The given location list and category set become the live selections, and row taps change those
 * same objects until clearFilters replaces them.
 */
class FilterAdapter(private val context: Context, events: SessionList, level: Level, featureId: String, filteredLocations: VenueList3, filteredCategories: CategorySet) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), HeaderProvider<FilterAdapter.HeaderViewHolder> {

    /**
     * Once an expand call sets these, a section stays expanded; nothing here resets them,
     * clearFilters included.
     */
    private var locationsExpanded = false
    private var categoriesExpanded = false

    /**
     * Starts empty but is replaced in init by the constructor argument; the fragment reads it when
     * applying.
     */
    var filteredLocations = VenueList3()
        private set
    var filteredCategories: CategorySet? = filteredCategories
        private set

    /**
     * Derived once from the session list in init and not reassigned afterwards.
     */
    private val categories: CategorySet
    private val locations: VenueList3
    private val inflater: LayoutInflater
    private val styler: Themer
    private val labels: Localiser

    // Collapsed sections show at most four entries
    private val categoryCount: Int
        get() {
            val size = categories.size

            // Example: 7 categories collapsed gives 4 rows, 3 categories give 3 rows, and 7
            // expanded give 7 rows.
            return if (!categoriesExpanded && size > 4)
                4
            else
                size
        }

    private val locationCount: Int
        get() {
            val size = locations.size

            return if (!locationsExpanded && size > 4)
                4
            else
                size
        }

    init {

        this.filteredLocations = filteredLocations
        this.inflater = LayoutInflater.from(context)
        this.styler = Themer(context, level)
        this.labels = Localiser(context, level)
        this.categories = events.getUniqueTitles()
        this.locations = events.labels
    }

    /**
     * All category positions share header id 1 and all location positions share id 2, which groups
     * the rows into two sections; with 4 category rows, positions 0 to 3 get 1 and position 4
     * onward gets 2.
     */
    override fun getHeaderId(position: Int): Long {
        return if (position < categoryCount) {
            1
        } else
            2
    }

    override fun getItemCount(): Int {
        return categoryCount + locationCount
    }

    /**
     * There is one view type, so every row, category or location, uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        val view = inflater.inflate(R.layout.vw_agenda_filter_category, parent, false)
        return ItemViewHolder(view)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): FilterAdapter.HeaderViewHolder {

        val view = inflater.inflate(R.layout.vw_filter_header, parent, false)
        return HeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // onCreateViewHolder only ever creates ItemViewHolder, so this cast matches holders made
        // by this adapter.
        val itemHolder = holder as ItemViewHolder

        bindItem(itemHolder, position)
    }

    override fun onBindHeaderViewHolder(holder: FilterAdapter.HeaderViewHolder, position: Int) {

        // Uses the same position split as getHeaderId, so the label matches the section the header
        // groups.
        if (position < categoryCount) {
            holder.titleView.text = labels.translate("agenda_filter.labels.categories")
        } else
            holder.titleView.text = labels.translate("agenda_filter.labels.locations")

        holder.applyTheme()
    }

    fun bindItem(holder: ItemViewHolder, position: Int) {

        // Read once into locals because each getter recomputes its value from the expanded flags.
        val categoryCount = categoryCount
        val locationCount = locationCount

        // Reset on every bind because holders are recycled; only the last visible row of a
        // truncated section turns it back on.
        holder.detailView.visibility = View.GONE

        if (position < categoryCount) {

            val category = categories[position]
            holder.titleView.text = category.title
            // Exactly one of category or location is set, and the click handlers decide the row
            // type by which one is non-null.
            holder.setCategory(category)
            holder.setLocation(null)

            if (filteredCategories!!.contains(category))
                holder.checkIcon.visibility = View.VISIBLE
            else
                holder.checkIcon.visibility = View.INVISIBLE

            // Example: 7 categories collapsed give categoryCount 4, so only position 3 shows the
            // expand control.
            if (categoriesExpanded == false && position == categoryCount - 1 && categoryCount != categories.size)
                holder.detailView.visibility = View.VISIBLE
        } else {

            // Example: with 4 category rows, position 5 maps to locations[1].
            val location = locations[position - categoryCount]
            holder.titleView.text = location.title
            holder.setLocation(location)
            holder.setCategory(null)

            if (filteredLocations.contains(location))
                holder.checkIcon.visibility = View.VISIBLE
            else
                holder.checkIcon.visibility = View.INVISIBLE

            // Example: 4 category rows and 6 locations collapsed give locationCount 4 and 8 rows
            // in all, so only position 7 shows the expand control.
            if (locationsExpanded == false && position == categoryCount + locationCount - 1 && locationCount != locations.size)
                holder.detailView.visibility = View.VISIBLE
        }

        holder.bindData()
    }

    /**
     * A full rebind is needed because the item count and every later position change.
     */
    fun expandLocations() {
        this.locationsExpanded = true
        this.notifyDataSetChanged()
    }

    fun expandCategories() {
        this.categoriesExpanded = true
        this.notifyDataSetChanged()
    }
    /**
     * Replaces the sets rather than emptying them, so objects handed in earlier keep their
     * contents; the expanded flags stay as they are.
     */
    fun clearFilters() {
        filteredLocations = VenueList3()
        filteredCategories = CategorySet()
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val titleView: TextView
        val detailView: TextView
        private val selectionView: View
        private val backgroundView: View
        val checkIcon: ImageView

        private var category: Category? = null
        private var location: Venue3? = null

        init {
            this.titleView = itemView.findViewById(R.id.text_title) as TextView
            this.detailView = itemView.findViewById(R.id.text_detail) as TextView
            this.selectionView = itemView.findViewById(R.id.vw_selection)
            this.checkIcon = itemView.findViewById(R.id.icn_checkmark) as ImageView
            this.backgroundView = itemView.findViewById(R.id.vw_background) as View

            // Hidden by default; bindItem decides per row whether it appears.
            this.detailView.setVisibility(View.GONE)

            val thisHolder = this
            // Listeners are attached once per holder and read its current category or location
            // when clicked, so they follow whatever row the holder was last bound to.
            itemView.setOnClickListener({ view -> toggleSelection(thisHolder, this@FilterAdapter, view) })

            detailView.setOnClickListener({ view -> expandOnClick(thisHolder, this@FilterAdapter, view) })
        }

        fun setCategory(value: Category?) {
            this.category = value
        }

        fun setLocation(value: Venue3?) {
            this.location = value
        }

        override fun bindData() {
            styler.styleTextViews(selectionView, Arrays.asList(titleView), ArrayList<TextView>())
            styler.styleTextViews(detailView, Arrays.asList(detailView), ArrayList<TextView>())

            // The check icon is tinted with the theme background colour each time the row binds.
            val bitmap = ImageUtils.tintedBitmap(context,
                    R.drawable.baseline_check_circle_black_48,
                    styler.backgroundColor)
            this.backgroundView.setBackgroundColor(styler.backgroundColor)
            this.checkIcon.setImageBitmap(bitmap)
        }

        /**
         * Called when an item is clicked.
         */
        private fun toggleSelection(holder: ItemViewHolder, adapter: FilterAdapter, v: View) {

            // Toggles membership and flips the checkmark directly instead of rebinding the row.
            val category = holder.category

            if (category != null) {

                val result = adapter.filteredCategories!!

                if (result.contains(category)) {

                    result.remove(category)
                    holder.checkIcon.visibility = View.INVISIBLE
                } else {

                    adapter.filteredCategories!!.add(category)
                    holder.checkIcon.setVisibility(View.VISIBLE)
                }
            } else {

                // No category means this is a location row, since bindItem always sets one of the
                // two.
                val location = holder.location

                if (adapter.filteredLocations.contains(location)) {

                    adapter.filteredLocations.remove(location)

                    holder.checkIcon.visibility = View.INVISIBLE
                } else {

                    adapter.filteredLocations.add(location!!)

                    holder.checkIcon.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Called when the expand button is clicked.
         */
        private fun expandOnClick(holder: ItemViewHolder, adapter: FilterAdapter, v: View) {

            // The expand control only shows on a truncated section's last row, so a location on
            // the holder means the locations section is the one being expanded.
            val location = holder.location

            if (location != null) {

                adapter.expandLocations()
            } else
                adapter.expandCategories()
        }
    }

    inner class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val titleView: TextView

        init {
            this.titleView = itemView.findViewById(R.id.text_title) as TextView
        }

        override fun applyTheme() {

            styler.styleFrameViews(itemView, Arrays.asList(titleView), ArrayList<TextView>())
        }
    }
}
