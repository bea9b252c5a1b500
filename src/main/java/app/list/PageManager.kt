package app.list

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the pages of one source in order and tells the adapter what changed. Positions in the
 * adapter run over the pages one after the other.
 */
class PageManager(
    val owner: LifecycleOwner,
    private val source: ItemList,
    private val adapter: RecyclerView.Adapter<*>
) {

    private val pages = ArrayList<Page>()

    /**
     * Makes the first page and lets the source fill it.
     */
    fun start() {
        source.manager = this
        val first = Page(this, 0)
        pages.add(first)
        source.populatePage(first, emptyList<Any>())
    }

    fun previousPageOf(page: Page): Page? {
        val index = pages.indexOf(page)
        return if (index > 0) pages[index - 1] else null
    }

    fun nextPageOf(page: Page): Page? {
        val index = pages.indexOf(page)
        return if (index >= 0 && index < pages.size - 1) pages[index + 1] else null
    }

    fun notifyItemChanged(page: Page, position: Int) {
        adapter.notifyItemChanged(offsetOf(page) + position)
    }

    fun notifyPageChanged(page: Page) {
        adapter.notifyDataSetChanged()
    }

    /**
     * What every element shows, in adapter order.
     */
    fun payloads(): List<Any?> = pages.flatMap { page -> (0 until page.elementCount()).map { page.getElement(it).payload } }

    fun itemCount(): Int = pages.sumOf { it.elementCount() }

    /**
     * The page holding the adapter position, and the element there.
     */
    fun elementAt(position: Int): Pair<Page, PageElement> {
        var index = position
        for (page in pages) {
            if (index < page.elementCount()) return page to page.getElement(index)
            index -= page.elementCount()
        }
        throw IndexOutOfBoundsException("No element at $position of ${itemCount()}")
    }

    private fun offsetOf(page: Page): Int {
        var offset = 0
        for (each in pages) {
            if (each == page) break
            offset += each.elementCount()
        }
        return offset
    }

    companion object {
        private val handler by lazy { Handler(Looper.getMainLooper()) }

        fun isUiThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        fun mainHandler(): Handler = handler
    }
}
