package app.remote.feature

import app.feature2.ResultCallback

/**
 * A list client that fetches one page of its items, between the before and after cursors,
 * narrowed by a search text, single parameters and array parameters ("key[]").
 */
interface ProgressEvent {

    fun fetch(
        before: String,
        after: String,
        search: String?,
        params: Map<String, String>,
        arrayParams: Map<String, List<String>>,
        callback: ResultCallback<Any?>
    )
}
