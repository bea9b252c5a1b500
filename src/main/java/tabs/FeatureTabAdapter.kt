/*
 * Builds each tab view in code and colours it by whether its position equals the single selected
 * index. A tap calls selectTab with the holder's current adapter position. selectTab checks the
 * range, stores the index, redraws every tab so the old one loses its accent colour, and then
 * posts the page event.
 */
package tabs

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.Themer
import app.defaults.Level
import app.events.EventDispatcher
import app.feature.FeatureScreenFactory
import app.model.FeatureList

/**
 * The main screen's tab bar: one tab per feature, its icon over its name. Tapping a tab selects it
 * and posts a PageSelectEvent for its position.
 */
class FeatureTabAdapter(
    private val activity: Activity,
    private val features: FeatureList,
    private val level: Level
) : RecyclerView.Adapter<FeatureTabAdapter.TabHolder>() {

    private val themer = Themer(activity, level)
    /**
     * Index of the highlighted tab; it starts at the first feature and only changes through
     * selectTab.
     */
    private var selected = 0

    override fun getItemCount(): Int = features.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder {
        // Sizes are in dp turned into pixels: at density 2.0 the 24 dp icon becomes 48 px and the
        // 6 dp padding becomes 12 px. toInt truncates fractions.
        val density = activity.resources.displayMetrics.density
        val tab = LinearLayout(activity)
        tab.orientation = LinearLayout.VERTICAL
        tab.gravity = Gravity.CENTER
        tab.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tab.setPadding(0, (6 * density).toInt(), 0, (6 * density).toInt())
        val icon = ImageView(activity)
        icon.layoutParams = LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt())
        val title = TextView(activity)
        title.textSize = 11f
        title.gravity = Gravity.CENTER
        title.maxLines = 1
        tab.addView(icon)
        tab.addView(title)
        return TabHolder(tab, icon, title)
    }

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val feature = features[position]
        val isSelected = position == selected
        // The selected tab takes the accent colour for both its icon and its name; the others take
        // the icon colour.
        val color = if (isSelected) themer.accentColor() else themer.iconColor()
        holder.icon.setImageBitmap(FeatureScreenFactory.icon(activity, level, themer, feature, isSelected, color))
        holder.title.text = feature.getName()
        holder.title.setTextColor(color)
        // bindingAdapterPosition is read at tap time, so a tab that moved still selects its
        // current index. It is -1 (NO_POSITION) when the holder is no longer bound, and selectTab
        // rejects that.
        holder.itemView.setOnClickListener { selectTab(holder.bindingAdapterPosition) }
    }

    /**
     * Marks the tab as selected and asks the main screen to show its page.
     */
    fun selectTab(position: Int) {
        // Out-of-range positions, including -1 from an unbound holder, change nothing and post no
        // event.
        if (position < 0 || position >= features.size) {
            return
        }
        selected = position
        // The whole data set is redrawn, so both the previously selected tab and the new one get
        // their colours rebound.
        notifyDataSetChanged()
        EventDispatcher.getDefault().post(PageSelectEvent(position))
    }

    class TabHolder(tab: LinearLayout, val icon: ImageView, val title: TextView) : RecyclerView.ViewHolder(tab)
}
