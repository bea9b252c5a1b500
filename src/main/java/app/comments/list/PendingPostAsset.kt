/*
 * Describes one image, video or GIF picked for a post before upload, together with the upload
 * parameters assigned to it later. Each instance gets two random UUID keys when it is created, so
 * two assets with the same content still differ. The upload URL and form-field getters read
 * imageUploadParams or videoUploadParams, which are lateinit and must be assigned before those
 * getters are called.
 */
package app.comments.list

import android.net.Uri
import app.json.JsonParser
import com.giphy.sdk.core.models.Media
import org.json.JSONObject
import java.util.UUID

class PendingPostAsset(
    val uri: Uri?,
    val width: Int,
    val height: Int,
    val previewUri: Uri?,
    val mimeType: String?,
    val media: Media?,
    val type: AssetType
) {
    val uniqueKey: String = UUID.randomUUID().toString()
    val sessionKey: String = UUID.randomUUID().toString()
    var isActive: Boolean = true

    /**
     * The when has no else, so it must cover every AssetType. The codes are IMAGE 2, VIDEO 3 and
     * GIF 4.
     */
    fun getTypeCode(): Int {
        return when (type) {
            AssetType.IMAGE -> 2
            AssetType.VIDEO -> 3
            AssetType.GIF -> 4
        }
    }

    /**
     * A GIF needs media set and returns the Giphy original rendition URL. Other types return
     * final_url from imageUploadParams when uri is non-null, and null otherwise.
     */
    fun getDisplayUrl(): String? {
        return when (type) {
            AssetType.GIF -> media!!.images.original?.gifUrl
            else -> uri?.let { JsonParser.instance.getString(imageUploadParams, "final_url") }
        }
    }

    fun getVideoDisplayUrl(): String? {
        return previewUri?.let {
            JsonParser.instance.getString(videoUploadParams, "final_url")
        }
    }

    lateinit var imageUploadParams: JSONObject
    val imageUploadUrl: String
        get() = JsonParser.instance.getString(imageUploadParams, "url")!!

    val imageFormFields: JSONObject
        get() = JsonParser.instance.getObject(imageUploadParams, "fields")!!

    lateinit var videoUploadParams: JSONObject
    val videoUploadUrl: String
        get() = JsonParser.instance.getString(videoUploadParams, "url")!!

    val videoFormFields: JSONObject
        get() = JsonParser.instance.getObject(videoUploadParams, "fields")!!
}
