/*
 * Keeps three lists for a RecyclerView. The first holds every loaded item. The second holds the
 * subset that passes the current text filter, which is what the adapter shows. The third holds a
 * batch of newer items that waits until the new-items button is tapped. queueNewItems fills empty
 * lists at once and otherwise parks the batch as pending; applyPendingItems later replaces the
 * other two lists with it. updateItems appends items found after the current last one, and the
 * single-item methods edit all three lists, while bulk changes end in refreshViews, which tells
 * the RecyclerView and the listener and scrolls to the top.
 */
package app.base

import app.matching.ItemComparator
import app.util.StringUtils
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.Localiser
import app.defaults.AppConfig
import app.defaults.Level
import io.aida.plato.R

/**
 * The listener is handed this adapter first in init, and is then asked hasMore, loadMore and
 * onItemsChanged on every full refresh.
 */
abstract class CollectionAdapter(private val context: Context, level: Level, collection: FilterableList<*>?, private val listener: AdapterListener, layout: View) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every loaded item, unfiltered; setFilter rebuilds visibleItems from it.
     */
    private val allItems: FilterableList<Any?>
    /**
     * Adapter positions refer to this list. The JvmName keeps its generated getter from clashing
     * with the explicit getVisibleItems on the JVM.
     */
    @get:JvmName("visibleItemsValue") protected val visibleItems: FilterableList<Any?>
    /**
     * A batch held back by queueNewItems; it reaches the other lists only through
     * applyPendingItems.
     */
    private val pendingItems: FilterableList<Any?>
    private val newItemsButton: Button?
    private val recyclerView: RecyclerView?
    private var filter: String = ""

    /**
     * The three lists must exist before applyPendingItems runs. With pendingItems still empty,
     * that call leaves the adapter showing nothing and can already ask the listener to loadMore.
     */
    init {
        if (collection == null) {
            throw RuntimeException("Don't set null collection")
        }

        listener.setAdapter(this)
        val localiser = Localiser(context, level)
        newItemsButton = layout.findViewById(R.id.new_items)
        // createEmpty keeps the subclass's list type, so filter and relatedItems on these lists
        // follow that type's rules.
        allItems = collection.createEmpty() as FilterableList<Any?>
        visibleItems = collection.createEmpty() as FilterableList<Any?>
        pendingItems = collection.createEmpty() as FilterableList<Any?>
        // Layouts whose list has another id (the timelines') get no scroll to the top.
        recyclerView = layout.findViewById<View>(R.id.recycler_view) as RecyclerView?
        applyPendingItems()
        // Without this button nothing is labelled or hidden, and the UI cannot apply pending
        // items.
        if (newItemsButton != null) {
            newItemsButton.text = localiser.getString("global.labels.new_items")
        }
        if (newItemsButton != null) {
            newItemsButton.visibility = View.GONE
        }
        if (newItemsButton != null) {
            newItemsButton.setOnClickListener { view: View? -> this.onNewItemsClicked(view) }
        }
    }

    private fun onNewItemsClicked(view: View?) {
        newItemsButton?.setVisibility(View.GONE)
        applyPendingItems()
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    // Fills the target only while it is still empty; returns false when the target already has items.
    private fun appendIfEmpty(target: FilterableList<Any?>, source: FilterableList<*>, notify: Boolean): Boolean {
        val count = source.size
        // An empty source returns true even when the target has items, so addNewItems treats an
        // empty batch as handled and queueNewItems stops there.
        if (count > 0) {
            if (target.size > 0) {
                return false
            }

            target.addAll(source)
            if (notify) {
                // Reporting positions from 0 is correct only because the target was empty before.
                notifyItemRangeInserted(0, count)
            }
        }

        return true
    }

    /**
     * Extends target with what relatedItems picks out of source for target's current last item;
     * nothing happens when either list is empty. Example: target has 5 items and 3 related ones
     * are found, so row 4 is re-bound and rows 5 to 7 are reported as inserted.
     */
    private fun appendFrom(target: FilterableList<Any?>, source: FilterableList<*>, notify: Boolean) {
        if (source.size > 0 && target.size > 0) {
            val count = target.size
            val lastIndex = count - 1
            val last = target[lastIndex]
            val relatedItems = source.relatedItems(last)

            if (relatedItems.size > 0) {
                target.addAll(relatedItems)
                if (notify) {
                    if (count != 0) {
                        notifyItemChanged(lastIndex)
                    }
                    notifyItemRangeInserted(count, relatedItems.size)
                }
            }
        }
    }

    open fun onItemRangeUpdated(positionStart: Int, itemCount: Int) {
    }

    private fun checkLoadMore() {
        // Also triggers when a filter hides most items, since it counts visible rather than loaded
        // items.
        if (visibleItems.size <= AppConfig.loadMoreThreshold && listener.hasMore()) {
            listener.loadMore()
        }
    }

    /**
     * The result depends only on allItems being empty; whether the visible list was filled is not
     * checked.
     */
    private fun addNewItems(items: FilterableList<*>): Boolean {
        if (appendIfEmpty(allItems, items, false)) {
            val filteredItems = if (filter != "") items.filter(filter) else items
            appendIfEmpty(getVisibleItems(), filteredItems, true)
            return true
        }

        return false
    }

    /**
     * Redraws the list, as after new items arrive.
     */
    fun refresh() = refreshViews()

    /**
     * setFilter, applyPendingItems and replaceItems all end here, so each of them scrolls the list
     * back to position 0.
     */
    private fun refreshViews() {
        notifyDataSetChanged()
        listener.onItemsChanged()
        checkLoadMore()
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Example: with allItems [a,b,c], the batch [a,b] gives true, while [a,x] or a four-item batch
     * gives false; an empty batch gives true.
     */
    private fun isPrefixOfItems(items: FilterableList<*>): Boolean {
        if (items.size > allItems.size) {
            return false
        }

        for (index in 0 until items.size) {
            if (items[index] != allItems[index]) {
                return false
            }
        }

        return true
    }

    /**
     * Each list slices the batch after its own last item, so with a filter on, the two lists can
     * take different parts of it; pendingItems is not involved.
     */
    fun updateItems(items: FilterableList<*>) {
        appendFrom(allItems, items, false)
        val filteredItems = if (filter != "") items.filter(filter) else items
        appendFrom(getVisibleItems(), filteredItems, true)
        checkLoadMore()
    }

    /**
     * Returns the adapter's own list, so changes made through it send no notify calls.
     */
    fun getAllItems(): FilterableList<Any?> {
        return allItems
    }

    /**
     * Rebuilds from allItems, so loosening the filter brings hidden items back. retainAll with an
     * empty list clears each list in place, keeping the final reference.
     */
    fun setFilter(filter: String) {
        this.filter = filter
        visibleItems.retainAll(arrayListOf())
        visibleItems.addAll(allItems.filter(filter))
        refreshViews()
    }

    fun getVisibleItems(): FilterableList<Any?> {
        return visibleItems
    }

    /**
     * Example with allItems [a,b,c]: the batch [a,b] is dropped, while [z,a,b] replaces the
     * pending batch and shows the button, leaving the screen unchanged.
     */
    fun queueNewItems(items: FilterableList<*>) {
        if (addNewItems(items)) {
            return
        } else if (isPrefixOfItems(items)) {
            return
        }

        pendingItems.retainAll(arrayListOf())
        pendingItems.addAll(items)
        newItemsButton!!.visibility = View.VISIBLE
    }

    /**
     * Replaces allItems with the batch instead of merging, so items added by updateItems are lost;
     * pendingItems itself is left filled.
     */
    fun applyPendingItems() {
        val filteredItems = pendingItems
        visibleItems.retainAll(arrayListOf())
        allItems.retainAll(arrayListOf())
        allItems.addAll(pendingItems)

        if (StringUtils.isNotEmpty(this.filter)) {
            visibleItems.addAll(pendingItems.filter(this.filter))
        } else {
            visibleItems.addAll(filteredItems)
        }

        refreshViews()
    }

    /**
     * Removes the first equal entry from each list; only the visible removal is notified, at its
     * index in visibleItems. Null is ignored.
     */
    fun removeItem(item: Any?) {
        if (item == null) {
            return
        }

        val allIndex = allItems.indexOfItem(item)
        if (allIndex != -1) {
            allItems.removeAt(allIndex)
        }

        val pendingIndex = pendingItems.indexOfItem(item)
        if (pendingIndex != -1) {
            pendingItems.removeAt(pendingIndex)
        }

        val visibleIndex = visibleItems.indexOfItem(item)
        if (visibleIndex != -1) {
            visibleItems.removeAt(visibleIndex)
            notifyItemRemoved(visibleIndex)
        }
    }

    /**
     * Finds entries by equality and stores the passed object in their place, so it changes
     * something only when equality ignores the fields that differ.
     */
    fun updateItem(item: Any?) {
        if (item == null) {
            return
        }

        val allIndex = allItems.indexOfItem(item)
        if (allIndex != -1) {
            allItems[allIndex] = item
        }

        val pendingIndex = pendingItems.indexOfItem(item)
        if (pendingIndex != -1) {
            pendingItems[pendingIndex] = item
        }

        val visibleIndex = visibleItems.indexOfItem(item)
        if (visibleIndex != -1) {
            visibleItems[visibleIndex] = item
            notifyItemChanged(visibleIndex)
        }
    }

    /**
     * Like updateItem, but uses the matcher, so a changed version can replace an entry that it
     * does not equal.
     */
    fun <E> updateItemWhere(item: E?, matcher: ItemComparator<E>) {
        if (item == null) {
            return
        }

        val allIndex = allItems.indexOfMatching(item, matcher)
        if (allIndex != -1) {
            allItems[allIndex] = item
        }

        val pendingIndex = pendingItems.indexOfMatching(item, matcher)
        if (pendingIndex != -1) {
            pendingItems[pendingIndex] = item
        }

        val visibleIndex = visibleItems.indexOfMatching(item, matcher)
        if (visibleIndex != -1) {
            visibleItems[visibleIndex] = item
            notifyItemChanged(visibleIndex)
        }
    }

    /**
     * Filters the new collection the same way as applyPendingItems, but leaves pendingItems and
     * the button as they are.
     */
    fun replaceItems(newCollection: FilterableList<*>) {
        visibleItems.retainAll(arrayListOf())
        allItems.retainAll(arrayListOf())
        allItems.addAll(newCollection)
        val filteredItems = if (StringUtils.isNotEmpty(this.filter)) newCollection.filter(this.filter) else newCollection
        visibleItems.addAll(filteredItems)
        refreshViews()
    }
}
