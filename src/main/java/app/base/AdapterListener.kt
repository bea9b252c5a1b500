package app.base

/**
 * Told by a list adapter when its last item comes into view, so the next page can be loaded.
 */
interface AdapterListener {
    fun onLoadMore()
}
