package app.remote.feature

import app.feature2.ResultCallback

/**
 * A list client that loads one page of its items, between the before and after cursors, in an
 * optional sort order and with single and array parameters.
 */
interface PagedLoader {

    fun load(
        before: String,
        after: String,
        sort: String?,
        params: MutableMap<*, *>,
        arrayParams: MutableMap<*, *>,
        callback: ResultCallback<Any?>
    )
}
