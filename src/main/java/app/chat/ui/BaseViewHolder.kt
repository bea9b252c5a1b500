package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A shared base type for adapters' holders, with two hooks an adapter may call: applyTheme to
 * style the holder's views and bindData to fill them. Both do nothing unless overridden.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun applyTheme() {}

    open fun bindData() {}
}
