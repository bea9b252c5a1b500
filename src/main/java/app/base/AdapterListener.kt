package app.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Told by a list adapter when its last item comes into view, so the next page can be loaded. It is
 * also added to the list as its scroll listener.
 */
abstract class AdapterListener(private val layoutManager: RecyclerView.LayoutManager?) : RecyclerView.OnScrollListener() {
    private var adapter: CollectionAdapter? = null
    private var loading = false

    fun setAdapter(adapter: CollectionAdapter) {
        this.adapter = adapter
    }

    fun getAdapter(): CollectionAdapter? = adapter

    open fun hasMore(): Boolean = false

    fun loadMore() {
        if (loading) return
        loading = true
        onLoadMore()
    }

    /**
     * Called by the adapter after its lists changed; a page that arrived ends the current load.
     */
    open fun onItemsChanged() {
        loading = false
    }

    abstract fun onLoadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && hasMore() && manager.findLastVisibleItemPosition() >= manager.itemCount - 1) {
            loadMore()
        }
    }
}
