package app.common

/**
 * A list adapter whose rows can be moved by dragging and removed by swiping.
 */
interface ItemTouchAdapter {

    /**
     * A row was dragged from one position to the next; true when the adapter moved it.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /**
     * A row was swiped away in the direction (ItemTouchHelper.START or END).
     */
    fun onItemDismiss(position: Int, direction: Int)
}
