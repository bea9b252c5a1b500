/*
 * Shows the tabs of the first FAQ section of a sorted item list as RecyclerView rows, each with a
 * title, an optional markdown body and, for tabs that have sections, a tinted icon and an
 * indicator. The themer, localiser and tinted icon are built once and shared by all rows. bindFaq
 * fills a holder and stores the tab in it, so the holder's click listener can later open
 * FaqModalActivity with that tab under the "faq_tab" key. Rows whose tab has no sections are
 * neither clickable nor focusable, and their click handler does nothing.
 */
package faqs

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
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
import app.model.FaqSection
import app.model.SectionTab
import app.model.SortedItemList2
import io.aida.plato.R
import io.aida.plato.activities.faqs.FaqModalActivity
import markdown.toMarkdown2
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.StringUtils
import java.util.Arrays

/**
 * Adapter to display a list of faqs
 */
class FaqAdapter(
    private val context: Context,
    faqs: SortedItemList2,
    private val level: Level
) : RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

    // configuration
    private val faqs: FaqSection? = faqs.first()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    // other
    private val themer: Themer = Themer(context, level)
    private val localiser: Localiser = Localiser(context, level)
    /**
     * Tinted once at construction with the theme's icon colour, so every row with sections shares
     * this one bitmap instead of tinting on each bind.
     */
    private val icon: Bitmap = ImageUtils.tintedBitmap(context, R.drawable.faq_icon, themer.iconColor())

    /**
     * Zero when the list had no first section or that section has no tabs, so a missing section
     * gives an empty list rather than a crash.
     */
    override fun getItemCount(): Int {
        return faqs?.faqTabs?.size ?: 0
    }

    /**
     * Called from onBindViewHolder for each visible row; position indexes straight into the first
     * section's tabs, which getItemCount bounds, so faqs is non-null whenever a row is bound.
     */
    fun bindFaq(holder: FaqViewHolder, position: Int) {
        val faq = faqs!!.faqTabs.get(position) as SectionTab
        // title
        holder.titleView.text = faq.title
        // faq
        holder.setFaq(faq)
        // content
        val content = faq.content
        // Both branches set visibility because holders are reused, so a row with blank content
        // never shows the previous row's body or leaves empty space.
        if (StringUtils.isBlank(content)) {
            holder.bodyView.visibility = View.GONE
        } else {
            holder.bodyView.visibility = View.VISIBLE
            // Uses toMarkdown2's defaults, so links here are neither underlined nor resolved on
            // tap.
            holder.bodyView.text = content.toMarkdown2(context, level, themer, localiser)
        }
        // indicator
        if (faq.hasSections()) {
            holder.iconView.setImageBitmap(icon)
            // Visibility, focusability and clickability are set in both branches so a reused
            // holder never keeps the previous tab's state.
            holder.indicatorView.visibility = View.VISIBLE
            holder.itemView.isFocusable = true
            holder.itemView.isClickable = true
        } else {
            holder.indicatorView.visibility = View.GONE
            holder.itemView.isFocusable = false
            holder.itemView.isClickable = false
        }

        // The theme is applied after the content on every bind.
        holder.applyTheme()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val view: View = inflater.inflate(R.layout.view_faq, parent, false)
        return FaqViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        bindFaq(holder, position)
    }

    /**
     * Inner so it can read the adapter's level and themer directly.
     */
    inner class FaqViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title_view)
        // dividers
        val divider: View = itemView.findViewById(R.id.divider_view)
        // body view
        val bodyView: TextView = itemView.findViewById(R.id.body_view)
        // icon
        val iconView: ImageView = itemView.findViewById(R.id.icon_view)
        val indicatorView: View = itemView.findViewById(R.id.icon_layout)
        // faq
        private var faq: SectionTab? = null
        /**
         * Sends the tab under the same "faq_tab" key that FaqTabFragment reads from its arguments
         * and parses as JSON.
         */
        private fun onItemClick(holder: FaqViewHolder, adapter: FaqAdapter, view: View) {
            // holder.faq is set by bindFaq before a row is shown, so it is present by the time a
            // click can arrive.
            if (holder.faq!!.hasSections()) {
                // faq modal intent
                val intent = Intent(adapter.context, FaqModalActivity::class.java)
                // intent data
                IntentBuilder(intent).putLevel(level).putString("faq_tab", holder.faq!!.toString()).build()
                adapter.context.startActivity(intent)
            }
        }

        init {
            // Attached once per holder at creation; it reads whichever tab the holder stores at
            // click time, so rebinding needs no new listener.
            itemView.setOnClickListener { view ->
                onItemClick(this@FaqViewHolder, this@FaqAdapter, view)
            }
        }

        fun setFaq(faq: SectionTab) {
            this.faq = faq
        }

        override fun applyTheme() {
            themer.themeListItem(divider, Arrays.asList(bodyView), Arrays.asList(titleView))
        }
    }
}
