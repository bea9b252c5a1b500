/*
 * Shows badges as themed icon-only cells, with no click handling or assignment. Each holder is
 * styled once when it is created. Binding then only swaps the badge and its image, so recycling a
 * holder does not repeat the styling.
 */
package app.profile2

import io.aida.plato.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.BaseViewHolder
import app.chat.ui.Themer
import app.defaults.Level
import app.image.ImageLoader
import app.model.Badge
import app.model.BadgeList
import app.util.StringUtils

class BadgeIconAdapter(private val context: Context, private val badges: BadgeList, private val level: Level) :
    RecyclerView.Adapter<BadgeIconAdapter.BadgeIconViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val styler = Themer(context, level)

    override fun getItemCount(): Int {
        return badges.size
    }

    override fun onBindViewHolder(holder: BadgeIconViewHolder, position: Int) {
        val badge = badges[position]
        holder.badge = badge
        // A badge without an image URL shows the help-outline placeholder, the same fallback
        // BadgeAdapter uses.
        if (StringUtils.isNotEmpty(badge.imageUrl)) {
            ImageLoader.load(holder.icon, badge.imageUrl)
        } else {
            ImageLoader.showPlaceholder(holder.icon, R.drawable.ic_sharp_help_outline_24)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeIconViewHolder {
        val v = inflater.inflate(R.layout.sf_view_badge, parent, false)
        return BadgeIconViewHolder(v)
    }

    inner class BadgeIconViewHolder(view: View) : BaseViewHolder(view) {
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.badgeView)!!
        val container: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.container)!!
        var badge: Badge? = null

        init {
            // Styling runs here, not in onBindViewHolder, because applyListStyle takes only the
            // item view and does not depend on the bound badge.
            styleItem()
        }

        fun styleItem() {
            styler.applyListStyle(itemView)
        }
    }
}
