package app.drag

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.common.ItemTouchAdapter

/**
 * Hands the drags and swipes of a list to its adapter. Drag moves rows up and down, swipe removes
 * them to either side; each can be turned off. With enableRedrawAll the whole list is redrawn once
 * a drag ends, so rows that show their position are refreshed.
 */
class DragCallback(
    private val adapter: ItemTouchAdapter,
    private val enableDrag: Boolean,
    private val enableSwipe: Boolean,
    private val enableRedrawAll: Boolean
) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = enableDrag

    override fun isItemViewSwipeEnabled(): Boolean = enableSwipe

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = if (enableDrag) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        val swipeFlags = if (enableSwipe) ItemTouchHelper.START or ItemTouchHelper.END else 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.bindingAdapterPosition, direction)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (enableRedrawAll) {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
