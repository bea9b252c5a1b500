/*
 * Supplies a fixed list as paged items: the whole list is added only when the page is the last
 * one. Pages have the given size, merges with other sources are refused, and no two items ever
 * count as the same.
 */
package markdown

import app.list.ItemList
import app.list.Page

open class ListPageSource(
    private val list: MutableList<*>,
    private val pageSize: Int
) : ItemList() {
    override fun populatePage(page: Page, dependencies: List<*>) {
        if (page.isLastPage())
            addItems(page, list)
    }

    override fun canMerge(source: ItemList): Boolean {
        return false
    }

    override fun getPageSize(data: Any): Int {
        return pageSize
    }

    override fun areItemsSame(first: Any, second: Any): Boolean {
        return false
    }
}
