/*
 * Sends gallery items to the server as a POST to a per-item finish endpoint, either one item
 * through sendItem or every stored item through syncAll. submitGalleryItem turns the item's JSON
 * into form parameters, adds the device id and queues the call. GalleryFinishCallback then deletes
 * the item from the repository on success and reports the outcome to the caller's callback.
 */
package app.feature2

import android.content.Context
import app.defaults.Level
import app.defaults.PermissionChecker
import app.model.ItemReference
import app.model.PollableItem
import app.network.ApiCallback
import app.network.ApiClient
import app.remote.feature.BaseFeatureClient
import app.repository.AlbumGalleryDataSource
import org.json.JSONException
import org.json.JSONObject

class AlbumGalleryFeature(
    context: Context,
    featureId: String,
    level: Level,
    private val albumId: String
) : BaseFeatureClient(
    context,
    featureId,
    level,
    AlbumGalleryDataSource(
        context,
        level,
        PermissionChecker.getUserId(context, level),
        featureId,
        albumId
    )
) {

    /**
     * Requests are built in submitGalleryItem, so this path builder only throws.
     */
    override fun getUrlPath(itemId: String): String {
        throw RuntimeException("should not be used!")
    }

    override fun sendItem(item: PollableItem, callback: ListCallback<Any?>) {
        submitGalleryItem(item as ItemReference, callback)
    }

    override fun syncAll() {
        for (item in repository.items) {
            // Each stored item is sent with a callback that ignores the outcome, but
            // GalleryFinishCallback still deletes each one the server accepts.
            submitGalleryItem(item as ItemReference, DiscardingItemCallback())
        }
    }

    fun submitGalleryItem(item: ItemReference, callback: ListCallback<Any?>) {
        val currentUser = helper.currentUser
        val client = ApiClient.create(context.applicationContext, level, currentUser)
        // The path uses the item's own albumId and label, not the constructor's albumId, and
        // passes a null featureId; for albumId a1 and label p9 it is
        // albums/a1/gallery_items/p9/finish.
        val request = client.post(
            level.buildFeatureJsonUrl(
                null as String?,
                java.lang.String.format(
                    "albums/%s/gallery_items/%s/finish",
                    item.albumId,
                    item.getLabel()
                )
            )
        )

        try {
            // The item's string form is parsed as JSON, and each top-level key becomes one request
            // parameter; on a parse error the stack trace is printed and the request is still sent
            // with the parameters added so far.
            val obj = JSONObject(item.toString())
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                request.param(key, obj.getString(key))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val call = request.param("device_id", PermissionChecker.ContextHelperCompanion.getDeviceId(context))
            .build()
            .start()
        call.enqueue(GalleryFinishCallback(callback, this, item, level))
    }

    // Results of the background sync are ignored.
    private class DiscardingItemCallback : ListCallback<Any?>() {
        override fun onResult(code: Int, data: Any?) {
            // The data is cast to String because GalleryFinishCallback passes the raw response
            // body.
            onDataReceived(code, data as String)
        }

        override fun onListResult(code: Int, list: List<*>?) {
        }

        internal fun onDataReceived(code: Int, data: String) {}
    }

    private class GalleryFinishCallback(
        private val callback: ListCallback<Any?>,
        private val albumGallery: AlbumGalleryFeature,
        private val item: ItemReference,
        level: Level
    ) : ApiCallback(level) {

        override fun onSuccess(result: String) {
            albumGallery.repository.delete(item)
            // Success is reported with a fixed 200 code and the raw response body.
            callback.onResult(200, result)
        }

        override fun onError(
            code: Int,
            message: String
        ) {
            // Errors go to onListResult with the server's code and a null list, and the message is
            // dropped.
            callback.onListResult(code, null)
        }
    }
}
