package app.profile

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.ui.Themer
import app.model.AddonList

/**
 * Lists the add-ons of a ticket, one line each, inside the given container (which is emptied
 * first and hidden when there are none).
 */
object AddonsLayout {

    fun render(context: Context, themer: Themer, addons: AddonList, layout: View) {
        val container = layout as ViewGroup
        container.removeAllViews()
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        for (addon in addons) {
            val line = TextView(context)
            line.text = addon.name
            line.setTextColor(themer.textColor())
            column.addView(line)
        }
        container.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        container.visibility = if (addons.isEmpty()) View.GONE else View.VISIBLE
    }
}
