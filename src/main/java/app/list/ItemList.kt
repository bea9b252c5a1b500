package app.list

import androidx.lifecycle.LiveData
import markdown.ListPageSource
import markdown.LiveDataSource

/**
 * Where a list's elements come from. A source fills the pages its PageManager asks for; every
 * element it adds carries the source's view type, which picks the BindingSpec that draws it.
 */
abstract class ItemList {

    /**
     * The view type of every element this source adds.
     */
    var viewType: Int = 0

    /**
     * The manager this source fills pages for; set when an adapter is built over it.
     */
    var manager: PageManager? = null

    abstract fun populatePage(page: Page, dependencies: List<*>)

    abstract fun canMerge(source: ItemList): Boolean

    abstract fun getPageSize(data: Any): Int

    abstract fun areItemsSame(first: Any, second: Any): Boolean

    open fun getViewType(element: PageElement): Int = viewType

    /**
     * Replaces the page's elements with one element per item, in order.
     */
    protected fun addItems(page: Page, items: Collection<*>) {
        val debug = "addItems ${items.size}"
        val elements = page.startUpdate(debug) as MutableList<PageElement>
        elements.clear()
        items.forEachIndexed { index, item -> elements.add(PageElement(this, index, item, viewType)) }
        page.endUpdate(debug) { it.notifyPageChanged(page) }
    }

    /**
     * Shows the live data's current value in the page, and each new value as it comes, while the
     * manager's owner is at least started.
     */
    protected fun addLiveData(page: Page, data: LiveData<out Collection<*>>) {
        val owner = manager?.owner ?: return
        data.observe(owner) { items -> addItems(page, items ?: emptyList<Any>()) }
    }

    companion object {

        /**
         * All the items at once, on one page.
         */
        @JvmStatic
        @JvmOverloads
        fun of(items: Collection<*>, viewType: Int = 0): ItemList =
            ListPageSource(items.toMutableList(), maxOf(items.size, 1)).also { it.viewType = viewType }

        /**
         * The live data's value, kept up to date.
         */
        @JvmStatic
        @JvmOverloads
        fun of(data: LiveData<out Collection<*>>, viewType: Int = 0): ItemList =
            LiveDataSource(data, 0).also { it.viewType = viewType }
    }
}
