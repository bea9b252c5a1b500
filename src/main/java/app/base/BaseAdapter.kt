package app.base

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of items: one row per item.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder, T>(protected val items: List<T>) : RecyclerView.Adapter<VH>() {

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): T {
        return items[position]
    }
}
