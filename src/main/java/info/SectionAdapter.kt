/*
 * Lists the entries of a FaqSource in a RecyclerView, one item_info_entry row per entry.
 * onBindViewHolder passes each row to bindSection. bindSection casts the entry at that position to
 * Announcement, hides the title or content view when its text is empty, and renders content as
 * markdown. SectionViewHolder finds the two text views once and themes them.
 */
package info

import io.aida.plato.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Announcement
import app.model.FaqSource
import markdown.toMarkdown2
import app.util.StringUtils
import java.util.Arrays

class SectionAdapter(private val context: Context,
                     private val level: Level, private val themer: Themer, private val localiser: Localiser,
                     private val sections: FaqSource) : RecyclerView.Adapter<SectionAdapter.SectionViewHolder>() {
    /**
     * Built once from the context and reused for every row.
     */
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    fun bindSection(holder: SectionViewHolder, position: Int) {
        // Each entry is cast to Announcement, and a null entry throws at the next line.
        val section = sections.get(position) as Announcement?
        val title = section!!.title
        // Empty text hides the view. VISIBLE is set again in the other branch because a recycled
        // row may have been hidden.
        if (StringUtils.isEmpty(title)) {
            holder.getTitleView().visibility = View.GONE
        } else {
            holder.getTitleView().visibility = View.VISIBLE
            holder.getTitleView().text = title
        }
        val subtitle = section.content
        if (StringUtils.isEmpty(subtitle)) {
            holder.getSubtitleView().visibility = View.GONE
        } else {
            holder.getSubtitleView().visibility = View.VISIBLE
            // Renders the content as markdown with the level, themer and localiser that were given
            // to the adapter.
            holder.getSubtitleView().text = if (null == subtitle)
                null
            else
                subtitle.toMarkdown2(context, level, themer,
                        localiser)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder(
                inflater.inflate(R.layout.item_info_entry, parent, false), themer)
    }

    override fun onBindViewHolder(section: SectionViewHolder, position: Int) {
        bindSection(section, position)
    }

    inner class SectionViewHolder(itemView: View, themer: Themer) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView
        private val subtitleView: TextView

        init {
            titleView = itemView.findViewById<TextView>(R.id.txt_title)
            subtitleView = itemView.findViewById<TextView>(R.id.txt_subtitle)
            // The subtitle and the title go to themeItem as separate lists.
            themer.themeItem(itemView, Arrays.asList<TextView?>(subtitleView), Arrays.asList<TextView?>(titleView))
        }

        fun getSubtitleView(): TextView {
            return subtitleView
        }

        fun getTitleView(): TextView {
            return titleView
        }
    }
}
