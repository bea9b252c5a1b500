package app.remote.feature

import app.feature2.ResultCallback

/**
 * A list client that fetches one page of its items, between the before and after cursors, for an
 * optional id and with single and array parameters.
 */
interface Fetchable {

    fun fetch(
        before: String,
        after: String,
        id: String?,
        params: Map<*, *>,
        arrayParams: Map<*, *>,
        callback: ResultCallback<Any?>
    )
}
