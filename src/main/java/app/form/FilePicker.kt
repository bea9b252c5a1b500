/*
 * Lets a fragment open the system document picker and passes the chosen file's Uri to a
 * ResultCallback, after checking its size against an optional megabyte limit. pick() chooses a
 * MIME filter and calls launchDocumentPicker, which fires the launcher registered at construction.
 * That launcher sends the result to handleResult, which checks the size through isWithinSizeLimit
 * and then calls onSuccess or onError. Because the launcher is registered in the constructor, the
 * picker must be built while the fragment can still register for activity results, before it is
 * started.
 */
package app.form

import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ResultCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns

class FilePicker(
    private val level: Level,
    private val activity: Activity,
    private val fragment: Fragment,
    private val maxSizeMb: Int?,
    private val callback: ResultCallback<Any?>,
) {

    private val config = Themer(activity, level)
    private val strings = Localiser(activity, level)

    private val launcher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleResult(result) }

    enum class FileType {
        DOCS, CUSTOM
    }

    /**
     * Returns true whenever no limit is set; otherwise the provider must report a size. With
     * maxSizeMb = 5 the cap is 5 * 1024 * 1024 = 5,242,880 bytes, so a 5,242,880-byte file passes
     * and one byte more fails. A null Uri, a null cursor or a null size column all count as too
     * large.
     */
    private fun isWithinSizeLimit(uri: Uri?): Boolean {
        val limit = maxSizeMb ?: return true
        if (uri == null) return false
        activity.contentResolver.query(uri, null, null, null, null).use { cursor ->
            cursor ?: return false
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            cursor.moveToFirst()
            val sizeBytes = if (cursor.isNull(sizeIndex)) null else cursor.getLong(sizeIndex)
            val maxBytes = limit * 1024 * 1024
            return sizeBytes != null && sizeBytes <= maxBytes
        }
    }

    private fun launchDocumentPicker(mimeTypes: Array<String>) {
        val intent = Intent()
        // The wildcard type lets EXTRA_MIME_TYPES narrow the list; with an empty array no extra is
        // added and every type stays selectable.
        intent.type = "*/*"
        if (mimeTypes.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        intent.action = Intent.ACTION_OPEN_DOCUMENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        val chooser = Intent.createChooser(intent, "Select File")
        launcher.launch(chooser)
    }

    /**
     * A cancelled pick and a result with no Uri both report onError(null); only an oversized file
     * sends an error key.
     */
    private fun handleResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val imageUri: Uri? = result.data?.data
            if (imageUri != null) {
                if (!isWithinSizeLimit(imageUri)) {
                    val msg = "fph.error.file_size_exceeded"
                    callback.onError(listOf(msg))
                    return
                }
                callback.onSuccess(imageUri)
            } else callback.onError(null)
        } else callback.onError(null)
    }

    fun pick(fileType: FileType, mimeTypes: Array<String> = emptyArray()) {
        when (fileType) {
            FileType.DOCS -> {
                val exceptions = arrayOf(
                    "image/jpeg",
                    "image/png",
                    "application/vnd.ms-excel",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "application/pdf",
                    "application/vnd.google-apps.document",
                    "application/vnd.google-apps.spreadsheet",
                    "application/vnd.google-apps.presentation"
                )
                launchDocumentPicker(exceptions)
            }

            FileType.CUSTOM -> {
                launchDocumentPicker(mimeTypes)
            }
        }
    }
}
