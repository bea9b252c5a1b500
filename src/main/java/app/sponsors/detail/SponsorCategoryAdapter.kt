/*
 * Shows sponsors as rows grouped under category headers, taken from a filtered version of the
 * category list, and opens a sponsor detail screen when a row is tapped. The only state that
 * changes is displayedCategories: filter rebuilds it from either the full list or a chosen subset,
 * narrows it by search text and redraws. Sponsor rows come from sponsorAt, and headers for the
 * same positions come from categoryIndexAt, so both must read the same displayedCategories. View
 * holders style themselves once when created, and binding only fills in data.
 */
package app.sponsors.detail

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseBindingViewHolder
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.FeatureRepository
import app.model.Community
import app.model.Feature2
import app.model.SponsorCategory
import app.model.SponsorCategoryList
import app.ui.binding.HeaderBinding
import views.ViewUtils
import io.aida.plato.R
import io.aida.plato.activities.sponsors.SponsorModalActivity
import java.util.ArrayList
import java.util.Arrays
import headers.HeaderProvider
import app.util.IntentBuilder
import app.image.ImageLoader

class SponsorCategoryAdapter(private val fragment: SponsorsFragment, private val sponsorCategories: SponsorCategoryList, private val level: Level, private val featureId: String) : RecyclerView.Adapter<SponsorCategoryAdapter.ItemViewHolder>(), HeaderProvider<SponsorCategoryAdapter.HeaderViewHolder> {

    private val inflater: LayoutInflater = LayoutInflater.from(fragment.requireActivity())
    private val styler: Themer = Themer(fragment.requireActivity(), level)
    private val layoutHelper: Community = FeatureRepository(fragment.requireActivity(), level).community

    /**
     * It starts out built the same way filter builds it for an empty selection, so the first
     * display matches a cleared filter.
     */
    private var displayedCategories: SponsorCategoryList = SponsorCategoryList(sponsorCategories.createEmpty())

    override fun getItemCount(): Int {
        // This counts sponsors, not categories, because each row is one sponsor and headers are
        // supplied separately through HeaderProvider.
        return displayedCategories.countSponsors()
    }

    fun filter(filtered: SponsorCategoryList, searchText: String) {
        // An empty selection falls back to the full sponsorCategories, so clearing every category
        // shows all sponsors rather than none; the search text is applied afterwards in both
        // cases.
        displayedCategories = if (filtered.isEmpty()) {
            SponsorCategoryList(sponsorCategories.createEmpty())
        } else {
            SponsorCategoryList(filtered.createEmpty())
        }
        displayedCategories = displayedCategories.filter2(searchText)
        // Every row and header is redrawn, since both the row count and the mapping from position
        // to category may have changed.
        notifyDataSetChanged()
    }

    override fun getHeaderId(position: Int): Long {
        val category: SponsorCategory =
                displayedCategories.get(displayedCategories.categoryIndexAt(position)) as SponsorCategory
        // Rows whose categories share an id get the same header id, and a category with a null id
        // yields 0.
        return category.id?.hashCode()?.toLong() ?: 0
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder {
        val binding = app.ui.binding.HeaderBinding.inflate(inflater, parent, false)

        return HeaderViewHolder(binding)
    }

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        val category: SponsorCategory =
                displayedCategories.get(displayedCategories.categoryIndexAt(position))
        holder.binding.title.text = category.title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = inflater.inflate(R.layout.list_item_sponsor_2, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val sponsor: Feature2? = displayedCategories.sponsorAt(position)
        // The sponsor is stored on the holder so the click listener sends whichever sponsor is
        // bound at tap time, even after the holder is recycled.
        holder.item = sponsor
        // Only the first logo value is shown; with no logo values the whole container is hidden,
        // so no empty frame remains.
        if (sponsor!!.companyLogo.values.size > 0) {
            holder.container.visibility = View.VISIBLE
            val logo = sponsor.companyLogo.values[0]
            ImageLoader.load(holder.logo, logo)
        } else {
            holder.container.visibility = View.GONE
        }
        ImageLoader.showLocation(holder.image, sponsor.companyLocation, sponsor.companyCity)
        holder.cityText.text = holder.item!!.companyCity
    }

    inner class ItemViewHolder internal constructor(itemView: View) : BaseViewHolder(itemView) {

        val container: RelativeLayout = itemView.findViewById(R.id.logo_container)
        val logo: ImageView = itemView.findViewById(R.id.sponsor_card_logo)
        val layout: ConstraintLayout = itemView.findViewById(R.id.layout)
        val cityText: TextView = itemView.findViewById(R.id.city)
        val image: ImageView = itemView.findViewById(R.id.city_image)

        val card: CardView = itemView.findViewById(R.id.card_parent)
        var item: Feature2? = null

        init {
            // A tap opens SponsorModalActivity with the level, the feature id and the sponsor's
            // string form under the "sponsor" key.
            itemView.setOnClickListener {
                val intent = Intent(fragment.requireActivity(), SponsorModalActivity::class.java)
                IntentBuilder(intent)
                        .setLevel(level)
                        .putExtra("feature_id", featureId)
                        .putExtra("sponsor", item!!.toString())
                        .build()
                fragment.startActivity(intent)
            }

            // Styling runs once per created holder, not on each bind, because applyStyle reads
            // only the adapter's styler and not the bound sponsor.
            applyStyle()
        }

        fun applyStyle() {
            card.setCardBackgroundColor(styler.cardBackgroundColor())
            styler.styleViews(layout, ArrayList(), Arrays.asList(cityText))
        }
    }

    inner class HeaderViewHolder(binding: HeaderBinding) : BaseBindingViewHolder<HeaderBinding>(binding) {

        init {
            applyStyle()
        }

        fun applyStyle() {
            styler.styleCard(binding.card, ArrayList(), ViewUtils.toList(binding.title))
        }
    }
}
