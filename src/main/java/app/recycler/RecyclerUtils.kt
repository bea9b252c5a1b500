package app.recycler

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.Themer

/**
 * Common RecyclerView set-up: a vertical LinearLayoutManager when none is set, and the scroll
 * position kept across refreshes. Calls on a view that is not a RecyclerView do nothing.
 */
object RecyclerUtils {

    private val savedPositions = java.util.WeakHashMap<Any, Int>()

    fun configure(view: View?) {
        val recycler = view as? RecyclerView ?: return
        if (recycler.layoutManager == null) recycler.layoutManager = LinearLayoutManager(recycler.context)
    }

    fun prepare(view: View?) = configure(view)
    fun setup(view: View?) = configure(view)
    fun setupRecycler(view: View?) = configure(view)
    fun initialise(view: View?) = configure(view)
    fun attach(view: View?) = configure(view)
    fun applyDefaults(view: View?) = configure(view)

    fun disableAnimations(view: View?) {
        (view as? RecyclerView)?.itemAnimator = null
    }

    /** Bottom padding so the last row can scroll clear of a floating button. */
    fun addPadding(view: View?) {
        val recycler = view as? RecyclerView ?: return
        val extra = (80 * recycler.resources.displayMetrics.density).toInt()
        recycler.clipToPadding = false
        recycler.setPadding(recycler.paddingLeft, recycler.paddingTop, recycler.paddingRight, recycler.paddingBottom + extra)
    }

    fun themeDividers(view: View?, themer: Themer?) {
        val recycler = view as? RecyclerView ?: return
        val decoration = DividerItemDecoration(recycler.context, DividerItemDecoration.VERTICAL)
        if (themer != null) decoration.setDrawable(themer.dividerDrawable())
        recycler.addItemDecoration(decoration)
    }

    fun refresh(view: View?) {
        (view as? RecyclerView)?.adapter?.notifyDataSetChanged()
    }

    /** Redraws the adapter's rows while the layout manager keeps its first visible row. */
    fun refresh(adapter: RecyclerView.Adapter<*>?, layoutManager: RecyclerView.LayoutManager?) =
        keepScrollPosition(adapter, layoutManager)

    fun keepScrollPosition(adapter: RecyclerView.Adapter<*>?, layoutManager: RecyclerView.LayoutManager?) {
        val state = layoutManager?.onSaveInstanceState()
        adapter?.notifyDataSetChanged()
        if (state != null) layoutManager.onRestoreInstanceState(state)
    }

    fun resume(adapter: RecyclerView.Adapter<*>?, layoutManager: RecyclerView.LayoutManager?) =
        keepScrollPosition(adapter, layoutManager)

    fun reset(adapter: RecyclerView.Adapter<*>?, layoutManager: RecyclerView.LayoutManager?) {
        adapter?.notifyDataSetChanged()
        layoutManager?.scrollToPosition(0)
    }

    fun scrollToTop(adapter: RecyclerView.Adapter<*>?, layoutManager: RecyclerView.LayoutManager?) = reset(adapter, layoutManager)

    fun scrollToTop(view: View?) {
        (view as? RecyclerView)?.scrollToPosition(0)
    }

    fun saveScrollPosition(view: View?) {
        val recycler = view as? RecyclerView ?: return
        val manager = recycler.layoutManager as? LinearLayoutManager ?: return
        savedPositions[manager] = manager.findFirstVisibleItemPosition()
    }

    fun pause(view: View?) = saveScrollPosition(view)

    fun restoreScrollPosition(adapter: RecyclerView.Adapter<*>?, layoutManager: RecyclerView.LayoutManager?) {
        adapter?.notifyDataSetChanged()
        val position = layoutManager?.let { savedPositions.remove(it) } ?: return
        if (position >= 0) layoutManager.scrollToPosition(position)
    }

    /** Detaches the adapter so the rows' views are released with the screen. */
    fun release(view: View?) {
        (view as? RecyclerView)?.adapter = null
    }

    /** Stops the list's scrolling as its page is left; its rows stay for the page's return. */
    fun clear(view: View?) {
        (view as? RecyclerView)?.stopScroll()
    }
}
