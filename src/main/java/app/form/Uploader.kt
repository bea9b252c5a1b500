/*
 * Obtains presigned upload parameters from a server, then sends files as multipart POST forms to
 * the URLs it returns. requestUpload handles one file: it posts an "uploads" array through
 * apiClient, takes the first returned entry, and passes its url and fields to the non-blocking
 * uploadFile, which reports final_url on success. uploadAssets sends one request covering every
 * asset and stores each returned presigned_url on the asset whose key matches. It then uploads the
 * assets one at a time inside a BackgroundTask with the blocking tryUploadFile, posting a
 * ProgressEvent after each and stopping at the first failure. Callers learn the outcome only
 * through the ResultCallback they pass in.
 */
package app.form

import android.app.Activity
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.comments.list.PendingPostAsset
import app.defaults.Level
import org.greenrobot.eventbus.EventBus
import app.feature2.ListCallback
import app.feature2.ResultCallback
import app.feature2.UserService
import app.network.ApiCallback
import app.json.JsonArrayBuilder
import app.json.JsonBuilder
import app.json.JsonParser
import app.tasks.BackgroundTask
import app.network.ApiClient
import app.utils.FileUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * The Activity is used to build requests and to turn content URIs into files, and level is passed
 * on to the clients and callbacks this class creates.
 */
class Uploader(
    private val level: Level,
    val activity: Activity
) {
    private val documentUploader = Themer(activity, level)
    private val linkUploader = Localiser(activity, level)
    /**
     * postJson on this object is the request that both requestUpload and uploadAssets use to fetch
     * presigned parameters.
     */
    private val apiClient = UserService(activity, level)

    /**
     * Waits for the response and returns the outcome directly instead of through a callback, which
     * is why uploadAssets calls it only from inside a BackgroundTask.
     */
    fun tryUploadFile(url: String, file: File, fields: JSONObject): Boolean {
        return try {
            val response = ApiClient
                .create(activity, level, null)
                .post(url)
                .also {
                    // Each key in fields becomes a form parameter of the same name, with its value
                    // read as a string.
                    for (key in fields.keys()) {
                        it.param(key, JsonParser.getString(fields, key))
                    }
                }
                .file("file", file)
                .build()
                .start()
                .execute()

            // Only an exact 204 with no error counts as success, so a 200 or 201 answer returns
            // false here, unlike uploadFile.
            response.error == null && response.code == 204
        }
        catch (e: Exception) {
            // Any exception from building or executing the request becomes false rather than being
            // thrown to the caller.
            false
        }
    }

    /**
     * Non-blocking form of tryUploadFile, where any 2xx answer counts as success. Both outcomes
     * pass null to the callback.
     */
    fun uploadFile(url: String, file: File, fields: JSONObject, statusCallback: ResultCallback<Void?>) {
        ApiClient
            .create(activity, level, null)
            .post(url)
            .also {
                for (key in fields.keys()) {
                    it.param(key, JsonParser.getString(fields, key))
                }
            }
            .file("file", file)
            .build()
            .start()
            .enqueue(object : ApiCallback(level) {
                override fun onSuccess(result: String) {
                    statusCallback.onSuccess(null)
                }

                // The HTTP code and message are dropped, so the caller only learns that the upload
                // failed.
                override fun onError(code: Int, message: String) {
                    statusCallback.onFailure(null)
                }
            })
    }

    /**
     * Uploads one file in two steps: the first request asks for presigned parameters under a new
     * key, and the second posts the file to the returned URL. statusCallback receives final_url on
     * success; a failure of the first request passes on the server's errors, while later failures
     * pass null.
     */
    fun requestUpload(featureId: String, additionalOpts: HashMap<String, String>, contentType: String, file: File, statusCallback: ResultCallback<String>) {
        // Get presigned parameters for uploading
        val extension = file.extension
        // A fresh UUID is made on every call, so two calls with the same file send different keys.
        val key = UUID.randomUUID().toString()
        // The fixed entries are put first, then each entry of additionalOpts is added after them.
        val fields = JsonBuilder()
            .put("key", key)
            .put("kind", contentType)
            .put("feature_id", featureId)
            .put("ext", extension)
            .put("file_name", file.name)
            .also { b ->
                additionalOpts.entries.forEach { e ->
                    b.put(e.key, e.value)
                }
            }
            .build()

        val payload = JsonArrayBuilder()
            .add(fields)
            .build()

        // The body has the shape {"uploads":[fields]}, with one element because only one file is
        // requested.
        val body = JsonBuilder()
            .putArray("uploads", payload)
            .build()

        apiClient.postJson(body, object: ListCallback<JSONArray>() {
            override fun onSuccess(status: Int, data: JSONArray) {
                handleUploads(data)
            }

            override fun onFailure(code: Int, errors: List<*>?) {
                statusCallback.onFailure(errors)
            }

            fun handleUploads(data: JSONArray) {
                // Only the first element of the response is used, and an empty array ends in
                // onFailure(null).
                val upload = JsonParser.getObjectAt(data, 0)
                if (upload == null) {
                    statusCallback.onFailure(null)
                    return
                }

                // These lookups use !!, so a response without presigned_url, its url or its fields
                // throws inside this callback instead of reaching statusCallback.
                val presignedUrl = JsonParser.getObject(upload, "presigned_url")!!
                val url = JsonParser.getString(presignedUrl, "url")!!
                val formFields = JsonParser.getObject(presignedUrl, "fields")!!

                uploadFile(url, file, formFields, object: ResultCallback<Void?>() {
                    override fun onSuccess(value: Void?) {
                        // final_url is read from the same presigned_url object, and only after the
                        // file upload has succeeded.
                        val finalUrl = JsonParser.getString(presignedUrl, "final_url")!!
                        statusCallback.onSuccess(finalUrl)
                    }

                    override fun onFailure(errors: List<*>?) {
                        statusCallback.onFailure(null)
                    }
                })
            }
        })
    }

    /**
     * An asset with a uri adds an entry keyed by uniqueKey, and one with a previewUri adds an
     * entry keyed by sessionKey. So three assets, two of them with previews, give five entries,
     * and an asset with neither adds nothing. An empty list sends an empty array and, because
     * all() on an empty list is true, ends in onSuccess with that empty list.
     */
    fun uploadAssets(featureId: String, contentType: String, assets: List<PendingPostAsset>, statusCallback: ResultCallback<List<PendingPostAsset>>) {
        val uploads = JsonArrayBuilder()
        for (asset in assets) {
            if (asset.uri != null) {
                val file = FileUtils.from(activity, asset.uri)
                uploads.add(
                    JsonBuilder()
                        .put("key", asset.uniqueKey)
                        .put("kind", contentType)
                        .put("feature_id", featureId)
                        .put("ext", file.extension)
                        .put("file_name", file.name)
                        .build()
                )
            }

            if (asset.previewUri != null) {
                // The preview is read as a local file path, so a previewUri with no path throws
                // here.
                val file = File(asset.previewUri!!.path!!)
                uploads.add(
                    JsonBuilder()
                        .put("key", asset.sessionKey)
                        .put("kind", contentType)
                        .put("feature_id", featureId)
                        .put("ext", file.extension)
                        .put("file_name", file.name)
                        .build()
                )
            }
        }

        val body = JsonBuilder()
            .putArray("uploads", uploads.build())
            .build()

        apiClient.postJson(body, object: ListCallback<JSONArray>() {
            override fun onSuccess(status: Int, data: JSONArray) {
                handleUploadResponse(data)
            }

            override fun onFailure(code: Int, errors: List<*>?) {
                statusCallback.onFailure(errors)
            }

            fun handleUploadResponse(data: JSONArray) {
                val uploadRequests = ArrayList<JSONObject>()
                for (i in 0 until data.length()) {
                    // Every response element must be a JSON object, and any other element throws
                    // here.
                    uploadRequests.add(JsonParser.getObjectAt(data, i)!!)
                }

                // Prepare the parameters for each asset
                assets.forEach { it.isActive = true }
                // Responses are matched to assets by key, not by position. If keys repeat, the
                // first match wins, and an asset with no match keeps whatever upload params it
                // already held.
                for (asset in assets) {
                    if (asset.uri != null) {
                        val upload = uploadRequests.firstOrNull {
                            JsonParser.getString(it, "key") == asset.uniqueKey
                        }

                        if (upload != null) {
                            asset.imageUploadParams = JsonParser.getObject(upload, "presigned_url")!!
                        }
                    }

                    if (asset.previewUri != null) {
                        val upload = uploadRequests.firstOrNull {
                            JsonParser.getString(it, "key") == asset.sessionKey
                        }

                        if (upload != null) {
                            asset.videoUploadParams = JsonParser.getObject(upload, "presigned_url")!!
                        }
                    }
                }

                // Upload assets in order. If one fails, stop processing
                BackgroundTask.Builder<List<PendingPostAsset>>()
                    .task {
                        var index = 0
                        for (asset in assets) {
                            if (asset.uri != null) {
                                // The && short-circuits, so no request is sent for an asset
                                // already marked inactive.
                                asset.isActive = asset.isActive && tryUploadFile(
                                    url = asset.imageUploadUrl,
                                    file = FileUtils.from(activity, asset.uri!!),
                                    fields = asset.imageFormFields
                                )
                            }

                            // The loop stops after a failed upload. Later assets keep isActive
                            // true from the reset above, so only the failed asset is false, and
                            // the all() check below still catches the failure.
                            if (!asset.isActive) {
                                break
                            }

                            if (asset.previewUri != null) {
                                asset.isActive = asset.isActive && tryUploadFile(
                                    url = asset.videoUploadUrl,
                                    file = File(asset.previewUri!!.path!!),
                                    fields = asset.videoFormFields
                                )
                            }

                            if (!asset.isActive) {
                                break
                            }

                            // Posts the share of assets finished as a percentage: with four
                            // assets, the second completion posts 2 * 100 / 4 = 50. An asset with
                            // neither uri nor previewUri still counts as finished.
                            EventBus
                                .getDefault()
                                .post(
                                    ProgressEvent(
                                        value = (++index * 100f) / assets.size
                                    )
                                )
                        }

                        // The task returns the same list it changed in place, and onFinished reads
                        // assets directly, ignoring asyncResult.
                        assets
                    }
                    .callback(object: BackgroundTask.Callback<List<PendingPostAsset>> {
                        override fun onFinished(asyncResult: List<PendingPostAsset>) {
                            val isSuccessful = assets.all { it.isActive }
                            if (isSuccessful) {
                                statusCallback.onSuccess(assets)
                            }
                            else {
                                // The list is not passed on failure; the asset that stopped the
                                // run is the one left with isActive false.
                                statusCallback.onFailure(null)
                            }
                        }
                    })
                    .build()
                    .execute()
            }
        })
    }
}
