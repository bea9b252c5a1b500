package app.search

/**
 * Told what happens in a search field: each change of the query, and the field being opened,
 * closed or cleared.
 */
abstract class SearchListener {

    open fun onQueryChanged(query: String) {
    }

    open fun onSearchOpened() {
    }

    open fun onSearchClosed() {
    }

    open fun onSearchCleared() {
    }
}
