/*
 * Shows exhibitors as cover cards in a RecyclerView and opens a detail screen on tap. applyFilter
 * rebuilds visibleExhibitors from the full exhibitors collection by category, sort order and text
 * query, then refreshes every row. getItemCount and bindExhibitor read only that list, so the rows
 * follow the latest applyFilter call. Each ExhibitorViewHolder keeps the exhibitor last bound to
 * it. Its click handler picks the admin or the visitor screen by whether the current user belongs
 * to that exhibitor.
 */
package app.booths

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.feature2.UserService
import app.image.ImageLoader
import app.model.CategoryCollection
import app.model.Exhibitor
import app.model.ItemCollection
import app.ui.binding.CoverCardBinding
import app.util.IntentBuilder
import app.util.PermissionHelper
import io.aida.plato.activities.exhibitors.BoothAdminModalActivity
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity

class ExhibitorAdapter(
    private val context: Context,
    private val exhibitors: ItemCollection,
    private val level: Level,
    private val featureId: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private val themer = Themer(context, level)
    private val feature = FeatureRepository(context, level).loadCommunity()
    private var filteredList = CategoryCollection()
    /**
     * Rows actually shown. It starts from exhibitors.createEmpty() and is replaced on each
     * applyFilter call.
     */
    private var visibleExhibitors = ItemCollection(exhibitors.createEmpty())
    /**
     * Supplies the current user that the click handler checks to choose the admin screen.
     */
    private val adminPolicy = UserService(context, level)

    override fun getItemCount(): Int {
        return visibleExhibitors.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Only one view type exists, so every holder comes from onCreateViewHolder as an
        // ExhibitorViewHolder.
        bindExhibitor(viewHolder as ExhibitorViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExhibitorViewHolder {
        val layoutBinding = CoverCardBinding.inflate(
            inflater,
            parent,
            false
        )
        return ExhibitorViewHolder(layoutBinding)
    }

    fun applyFilter(
        categories: CategoryCollection,
        query: String,
        order: BoothSortOrder
    ) {
        // An empty categories argument gives an empty filter, which skips category matching below.
        filteredList = if (categories.isEmpty()) {
            CategoryCollection()
        } else {
            CategoryCollection(categories.createEmpty())
        }
        // Each call rebuilds from the full exhibitors collection rather than narrowing the
        // previous result, so filters never pile up.
        visibleExhibitors =
            if (filteredList.isNotEmpty()) {
                val filtered = exhibitors
                    .filter { exhibitor -> exhibitor.hasMatchingCategory(filteredList) }
                ItemCollection(filtered)
            } else {
                ItemCollection(exhibitors.createEmpty())
            }

        // BOOTH_NO puts exhibitors with a booth number before those with a null or empty one, then
        // orders by booth number as text. For example, booths "B2", "", "A1" end up as "A1", "B2",
        // "", and "10" sorts before "9". Any other order leaves the sequence as built.
        when (order) {
            BoothSortOrder.BOOTH_NO -> {
                val comparator = ChainedComparator(BoothNoComparator())
                visibleExhibitors.sortWith(comparator)
            }
            BoothSortOrder.NAME -> {
                if (visibleExhibitors.size > 1) {
                    visibleExhibitors.sortWith(NameComparator())
                }
            }
            else -> {
            }
        }

        // The text query runs last, on the list that is already category-filtered and sorted.
        visibleExhibitors = ItemCollection(visibleExhibitors.filter(query))
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    fun bindExhibitor(holder: ExhibitorViewHolder, position: Int) {
        val exhibitor = visibleExhibitors[position] as Exhibitor
        val name = exhibitor.name
        holder.binding.badge.text = name
        // Holders are recycled and the click handler reads this field at tap time, so it must be
        // updated on every bind.
        holder.setExhibitor(exhibitor)
        holder.binding.badge.text = exhibitor.name
        ImageLoader.loadAvatar(
            holder.binding.icon,
            exhibitor.companyEmail,
            exhibitor.name
        )
        // Each optional view is set in both branches so that a recycled holder does not keep the
        // previous exhibitor's visibility.
        if (exhibitor.logo.isEmpty()) {
            holder.binding.coverImage.visibility = View.GONE
        } else {
            holder.binding.coverImage.visibility = View.VISIBLE
            holder.binding.coverImage.setCover(exhibitor.logo)
        }
        if (!exhibitor.categories.isEmpty()) {
            holder.binding.subtitle.visibility = View.VISIBLE
            holder.binding.subtitle.text = exhibitor.categoryTitles
        } else {
            holder.binding.subtitle.visibility = View.GONE
        }
        val boothNo = exhibitor.boothNo
        if (boothNo != null) {
            holder.binding.title.visibility = View.VISIBLE
            holder.binding.title.text = boothNo
        } else {
            holder.binding.title.visibility = View.GONE
        }
    }

    inner class ExhibitorViewHolder(binding: CoverCardBinding) :
        BaseBindingViewHolder<CoverCardBinding>(binding) {
        /**
         * Null until the first bind; a click before that does nothing.
         */
        private var exhibitor: Exhibitor? = null

        init {
            itemView.setOnClickListener { view ->
                PermissionHelper.runWithPermission(context, level) {
                    val exhibitor = exhibitor
                    if (exhibitor != null) {
                        // Members of the exhibitor get the admin modal with the adapter's
                        // featureId. Everyone else gets the visitor modal with the exhibitor's own
                        // featureSelectionId and the hide_toolbar and no_close flags set.
                        if (exhibitor.containsUser(adminPolicy.currentUser())) {
                            val intent = Intent(context, BoothAdminModalActivity::class.java)
                            IntentBuilder(intent)
                                .withLevel(level)
                                .put("exhibitor", exhibitor.toString())
                                .put("feature_id", featureId)
                                .build()
                            context.startActivity(intent)
                        } else {
                            val intent = Intent(context, ExhibitorModalActivity::class.java)
                            IntentBuilder(intent)
                                .withLevel(level)
                                .put("exhibitor", exhibitor.toString())
                                .put("feature_id", exhibitor.featureSelectionId)
                                .putBoolean("hide_toolbar", true)
                                .putBoolean("no_close", true)
                                .build()
                            context.startActivity(intent)
                        }
                    }
                }
            }
            // Styling does not depend on the exhibitor, so it runs once per holder instead of on
            // every bind.
            bindCard()
        }

        fun setExhibitor(exhibitor: Exhibitor) {
            this.exhibitor = exhibitor
        }

        fun bindCard() {
            val card = binding.card
            themer.applyCardStyle(
                card,
                listOf(binding.subtitle, binding.title),
                listOf(binding.badge)
            )
            binding.subtitle.alpha = 0.5f
        }
    }

    internal class NameComparator : Comparator<Exhibitor?> {
        override fun compare(a: Exhibitor?, b: Exhibitor?): Int {
            // A null element throws here; null names sort first through compareValues.
            return compareValues(a!!.name, b!!.name)
        }
    }

    internal class BoothNoComparator : Comparator<Exhibitor?> {
        override fun compare(a: Exhibitor?, b: Exhibitor?): Int {
            // Only whether a booth number exists is compared. Because false sorts before true,
            // exhibitors with a number come first and the rest tie.
            val nullA = a!!.boothNo == null || a.boothNo!!.isEmpty()
            val nullB = b!!.boothNo == null || b.boothNo!!.isEmpty()
            return compareValues(nullA, nullB)
        }
    }

    /**
     * Orders by the given comparator first, then by booth number.
     */
    internal class ChainedComparator(
        private val first: Comparator<Exhibitor?>
    ) :
        Comparator<Exhibitor?> {
        override fun compare(a: Exhibitor?, b: Exhibitor?): Int {
            val result = first.compare(a, b)
            if (result != 0) {
                return result
            } else {
                // Ties from the first comparator fall back to the string order of boothNo, where
                // null sorts first.
                return compareValues(a!!.boothNo, b!!.boothNo)
            }
        }
    }
}
