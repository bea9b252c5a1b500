package app.search

import android.content.Context
import android.graphics.Bitmap
import app.chat.ui.Themer

/**
 * Told what happens in a search field: each change of the query, and the field being opened,
 * closed, cleared or submitted.
 *
 * A screen listens under whichever name reads best. onQueryChanged, onSearch, onQuery and
 * onSearchChanged are one event; so are onSearchOpened, onOpen and onSearchStarted; so are
 * onSearchClosed, onClose and onCancel; and so are onSearchCleared and onClear. Whichever of them
 * the field reports through reaches the one the screen overrides.
 */
abstract class SearchListener {

    private val hops = IntArray(4)

    open fun onQueryChanged(query: String) {
        pass(QUERY, 4) { onSearch(query) }
    }

    open fun onSearch(query: String) {
        pass(QUERY, 4) { onQuery(query) }
    }

    open fun onQuery(query: String) {
        pass(QUERY, 4) { onSearchChanged(query) }
    }

    open fun onSearchChanged(query: String) {
        pass(QUERY, 4) { onQueryChanged(query) }
    }

    open fun onSearchOpened() {
        pass(OPENED, 3) { onOpen() }
    }

    open fun onOpen() {
        pass(OPENED, 3) { onSearchStarted() }
    }

    open fun onSearchStarted() {
        pass(OPENED, 3) { onSearchOpened() }
    }

    open fun onSearchClosed() {
        pass(CLOSED, 3) { onClose() }
    }

    open fun onClose() {
        pass(CLOSED, 3) { onCancel() }
    }

    open fun onCancel() {
        pass(CLOSED, 3) { onSearchClosed() }
    }

    open fun onSearchCleared() {
        pass(CLEARED, 2) { onClear() }
    }

    open fun onClear() {
        pass(CLEARED, 2) { onSearchCleared() }
    }

    /**
     * The query was submitted (the keyboard's search key).
     */
    open fun onSearchSubmitted() {
    }

    /**
     * The icon of an action at the end of the field (the view with id action_icon), e.g. scan a
     * code; null shows none.
     */
    open fun actionIcon(context: Context, themer: Themer): Bitmap? = null

    /**
     * The action icon was tapped.
     */
    open fun onActionClicked(searchableComponent: SearchableComponent) {
    }

    /**
     * Hands the event on to the next name of its group, until it has been round all of them.
     */
    private inline fun pass(group: Int, names: Int, next: () -> Unit) {
        if (hops[group] >= names - 1) {
            return
        }
        hops[group]++
        try {
            next()
        } finally {
            hops[group]--
        }
    }

    private companion object {
        const val QUERY = 0
        const val OPENED = 1
        const val CLOSED = 2
        const val CLEARED = 3
    }
}
