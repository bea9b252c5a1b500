/*
 * Keeps one inner adapter at a time and a single observer that re-raises its change events as this
 * adapter's own. setAdapter moves the observer to the new inner adapter and reports a full change.
 * Holders, view types, ids and lifecycle calls all go straight to the current inner adapter.
 */
package app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Passes every call through to the wrapped adapter, and the wrapped adapter's change
 * notifications back out, so the wrapped one can be swapped for another without resetting the
 * RecyclerView.
 */
class AdapterWrapper(adapter: RecyclerView.Adapter<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The cast is unchecked; it only lets the holder calls below compile against the inner
     * adapter.
     */
    @Suppress("UNCHECKED_CAST")
    private var wrapped = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
            notifyItemRangeChanged(positionStart, itemCount, payload)
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
        // Moves are re-raised one position at a time. With fromPosition 2, toPosition 5 and
        // itemCount 2, this reports 2 to 5 and then 3 to 6.
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            for (i in 0 until itemCount) notifyItemMoved(fromPosition + i, toPosition + i)
        }
    }

    init {
        wrapped.registerAdapterDataObserver(observer)
    }

    fun getAdapter(): RecyclerView.Adapter<*> = wrapped

    @Suppress("UNCHECKED_CAST")
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        // The observer leaves the old adapter first, so later changes in the old adapter no longer
        // reach this one.
        wrapped.unregisterAdapterDataObserver(observer)
        wrapped = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        wrapped.registerAdapterDataObserver(observer)
        // A full change is needed because the new adapter's item count and view types can differ
        // from the old one's.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        wrapped.onBindViewHolder(holder, position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) =
        wrapped.onBindViewHolder(holder, position, payloads)

    override fun getItemCount(): Int = wrapped.itemCount

    override fun getItemViewType(position: Int): Int = wrapped.getItemViewType(position)

    override fun getItemId(position: Int): Long = wrapped.getItemId(position)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = wrapped.onViewRecycled(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) = wrapped.onViewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = wrapped.onViewDetachedFromWindow(holder)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = wrapped.onAttachedToRecyclerView(recyclerView)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = wrapped.onDetachedFromRecyclerView(recyclerView)
}
