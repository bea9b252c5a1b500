package base

import androidx.recyclerview.widget.RecyclerView

/**
 * A recycler adapter over a list of items; one row per item.
 */
abstract class ItemListAdapter<VH : RecyclerView.ViewHolder>(protected val items: List<*>) : RecyclerView.Adapter<VH>() {

    override fun getItemCount(): Int {
        return items.size
    }
}
