package app.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feature2.ResultCallback
import app.remote.feature.BaseApiClient
import app.remote.feature.Fetchable
import app.remote.feature.PagedLoader
import app.remote.feature.ProgressEvent
import io.aida.plato.R

/**
 * Pages a list screen: when the adapter asks for more, the page before the last item shown is
 * fetched from the screen's client and added to the adapter. An empty page ends the paging.
 * preActions are sent as single parameters and postActions as array parameters ("key[]");
 * myUserId is the id a client that lists by id is asked for, and the search (a timeline's hashtag)
 * that a searching client keeps for its next pages.
 */
class PresentationListConfig(
    private val reportRepository: Any?,
    private val fragmentView: View?,
    layoutManager: RecyclerView.LayoutManager?,
    private val autoReveal: Boolean,
    private val myUserId: String,
    private val postActions: Map<String, List<String>>,
    private val preActions: Map<String, String>
) : AdapterListener(layoutManager) {

    private var more = true

    override fun hasMore(): Boolean = more

    override fun onLoadMore() {
        val before = getAdapter()?.getAllItems()?.lastSortKey ?: ""
        val callback = PageCallback(this)
        when (val client = reportRepository) {
            is ProgressEvent -> client.fetch(before, "", myUserId.ifEmpty { null }, preActions, postActions, callback)
            is Fetchable -> client.fetch(before, "", myUserId, preActions, postActions, callback)
            is PagedLoader -> client.load(before, "", null, preActions.toMutableMap(), postActions.toMutableMap(), callback)
            is BaseApiClient -> client.request(before, "", callback)
            else -> onPage(null)
        }
    }

    private fun onPage(items: Any?) {
        val adapter = getAdapter()
        if (items !is FilterableList<*> || items.isEmpty() || adapter == null) {
            more = false
            onItemsChanged()
        } else if (adapter.getAllItems().isEmpty()) {
            adapter.queueNewItems(items)
            onItemsChanged()
        } else {
            val count = adapter.getAllItems().size
            adapter.updateItems(items)
            // A page that adds nothing new ends the paging
            more = adapter.getAllItems().size > count
            onItemsChanged()
        }
        if (autoReveal && fragmentView != null) {
            fragmentView.findViewById<View>(R.id.progress_wheel)?.visibility = View.GONE
            fragmentView.findViewById<View>(R.id.container)?.visibility = View.VISIBLE
        }
    }

    private class PageCallback(private val config: PresentationListConfig) : ResultCallback<Any?>() {
        override fun onSuccess(result: Any?) {
            config.onPage(result)
        }

        override fun onError(errors: List<String>?) {
            config.onPage(null)
        }
    }
}
