/*
 * Drives endless scrolling of ConnectsFragment's flat list by reading its layout manager and
 * shared paging fields on each scroll. When no request is in flight and the last page was not
 * empty, it asks for page + 1 near the end. It does this only while a keyword longer than two
 * characters, a filter or a non-default sort is active.
 */
package app.profile2

import app.util.StringUtils
import androidx.recyclerview.widget.RecyclerView

class ConnectsScrollListener(private val fragment: ConnectsFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Example: 10 visible items from position 36 of 50 give 46 >= 45, so the next page is
        // requested.
        val range = 5
        val visibleItemCount = fragment.layoutManager!!.childCount
        val totalItemCount = fragment.layoutManager!!.getItemCount()
        val firstVisibleItem = fragment.layoutManager!!.findFirstVisibleItemPosition()
        if (!fragment.loading && !fragment.emptyResult) {
            // Load the next page once the list is scrolled close to its end
            if (visibleItemCount + firstVisibleItem >= totalItemCount - range) {
                val keywordSearch = fragment.searchQuery.length > 2
                val filtering = StringUtils.isNotEmpty(fragment.filters)
                val sorting = (fragment.sortBy != ProfileField.DEFAULT)
                if (keywordSearch || filtering || sorting) {
                    fragment.loadConnects(
                        fragment.connectsData.getSingle(),
                        fragment.selectedGroup,
                        fragment.searchQuery,
                        fragment.filters,
                        fragment.sortBy,
                        fragment.page + 1,
                        null
                    )
                }
            }
        }
    }
}
