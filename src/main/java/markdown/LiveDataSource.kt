/*
 * Backs a paged list with LiveData: the data is attached only to a page that has no next page. The
 * page size is fixed, merges with other sources are refused, and two items match when they are
 * equal.
 */
package markdown

import androidx.lifecycle.LiveData
import app.list.ItemList
import app.list.Page

open class LiveDataSource(
    private val data: LiveData<out Collection<*>>, private val pageSize: Int
) : ItemList() {

    override fun populatePage(page: Page, dependencies: List<*>) {
        if (page.getNext() == null)
            addLiveData(page, data)
    }

    override fun canMerge(source: ItemList): Boolean {
        return false
    }

    override fun getPageSize(data: Any): Int {
        return pageSize
    }

    override fun areItemsSame(first: Any, second: Any): Boolean {
        return first == second
    }
}
