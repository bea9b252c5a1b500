/*
 * Gets one video from the camera or from a content picker, sends it through a trimming screen, and
 * returns the trimmed video with a PNG thumbnail. showSourceSheet picks the source. The camera
 * path checks CAMERA and RECORD_AUDIO, starts CameraActivity and reads back a file path in
 * handleRecordedVideo; the gallery path reads a content Uri in handleGalleryResult. Both paths end
 * in launchTrimmer, whose result reaches handleCameraResult, which grabs a frame, saves it and
 * calls onSuccess with a one-element list of VideoWithThumbnail. All three launchers are
 * registered at construction, so the picker must exist before the fragment starts.
 */
package app.form

import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ResultCallback
import app.images.BitmapSaver
import app.utils.FileUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener
import io.aida.plato.R
import io.aida.plato.activities.timeline.VideoTrimmerActivity
import io.aida.plato.components.camera.CameraActivity
import java.io.File
import java.io.IOException

class VideoPicker(
    private val level: Level,
    val activity: Activity,
    private val fragment: Fragment,
    var maxLength: Int,
    private val callback: ResultCallback<Any?>
) {

    private val config = Themer(activity, level)
    val strings = Localiser(activity, level)

    private val cameraLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleRecordedVideo(result) }

    private val galleryLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleGalleryResult(result) }

    /**
     * The trimming screen is the last step for both sources, and its result is handled by
     * handleCameraResult.
     */
    private val trimmerLauncher = fragment
        .registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleCameraResult(result)
        }

    /**
     * If permission is denied or the report is null, nothing is launched and no callback fires;
     * the user only sees a toast posted on the main looper one second later.
     */
    private fun requestCameraPermissions() {
        Dexter.withActivity(activity)
            .withPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .withListener(object : BaseMultiplePermissionsListener() {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report != null && report.areAllPermissionsGranted()) {
                        launchCamera()
                    } else {
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            ToastUtils.show(
                                activity,
                                strings.getString("global.message.video_recording_permissions")
                            )
                        }, 1000)
                    }
                }
            }).check()
    }

    private fun launchFilePicker(type: String, allowMultiple: Boolean) {
        val intent = Intent()
        intent.type = type
        intent.action = Intent.ACTION_GET_CONTENT
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
        intent.addCategory(Intent.CATEGORY_OPENABLE) // support URI openable via ContentResolver
        val chooser = Intent.createChooser(intent, "Select File")
        galleryLauncher.launch(chooser)
    }

    private fun handleCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // The trimmer is expected to return the trimmed video's Uri under the "video_uri"
            // extra.
            val videoUri = result.data?.extras?.get("video_uri") as Uri
            val retriever = MediaMetadataRetriever()
            val frame = try {
                retriever.setDataSource(activity, videoUri)
                // getFrameAtTime takes microseconds, so 2 * 1000L picks a frame near 2 ms into the
                // video; the finally block releases the retriever even if reading fails.
                retriever.getFrameAtTime(2 * 1000L)
            } finally {
                retriever.release()
            }
            // The frame is written to a new temp PNG file and returned as a file Uri next to the
            // video Uri.
            val thumbnailFile = FileUtils.createTempFile(activity, level, ".png")
            BitmapSaver.save(frame, thumbnailFile)
            val thumbnailUri = Uri.fromFile(thumbnailFile)
            callback.onSuccess(listOf(VideoWithThumbnail(videoUri, thumbnailUri)))
        } else {
            callback.onError(null)
        }
    }

    private fun handleGalleryResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Providers may return the pick in clipData instead of data; when clipData exists,
            // only its first item goes on to the trimmer.
            val clipData: ClipData? = result.data?.clipData
            if (clipData != null) {
                val item = result.data?.clipData?.getItemAt(0)
                val uri: Uri = item?.uri!!
                launchTrimmer(uri)
            } else if (result.data?.data != null) {
                val uri: Uri = result.data?.data!!
                launchTrimmer(uri)
            } else {
                callback.onError(null)
            }
        } else {
            callback.onError(null)
        }
    }

    private fun onSheetItemSelected(layout: BottomSheetLayout, item: MenuItem): Boolean {
        // The sheet is dismissed first, then the tapped item chooses gallery or camera; any other
        // item does nothing but is still reported as handled.
        if (layout.isSheetShowing) {
            layout.dismissSheet()
        }
        if (item.itemId == R.id.upload_file) {
            launchFilePicker("video/*", false)
        } else if (item.itemId == R.id.openCameraText) {
            requestCameraPermissions()
        }
        return true
    }

    private fun launchCamera() {
        val intent = Intent(activity, CameraActivity::class.java)
        // The camera screen gets the level and maxLength under "max_video_length", and its result
        // goes to handleRecordedVideo.
        IntentBuilder(intent).withLevel(level).putInt("max_video_length", maxLength).build()
        cameraLauncher.launch(intent)
    }

    private fun handleRecordedVideo(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // CameraActivity is expected to return a local path under "video_path", which is
            // wrapped as a file Uri for the trimmer.
            val videoPath =
                result.data!!.extras!!.getString("video_path")!!
            val uri = Uri.fromFile(File(videoPath))
            launchTrimmer(uri)
        } else callback.onError(null)

    }

    fun showSourceSheet(noCamera: Boolean, noGallery: Boolean, bottomsheet: BottomSheetLayout) {


        // With only the camera allowed, the permission request starts directly; with only the
        // gallery allowed, the picker opens directly. When both or neither are disabled, the
        // two-item sheet is shown.
        if (!noCamera && noGallery) {
            requestCameraPermissions()
        } else if (!noGallery && noCamera) {
            launchFilePicker("video/*", false)
        } else {
            val buttonSheet = MenuSheetView(
                activity,
                MenuSheetView.MenuType.LIST,
                strings.getString("profile.labels.upload_photo")
            ) { item ->
                onSheetItemSelected(bottomsheet, item)
            }
            buttonSheet.inflateMenu(R.menu.form_camera_upload)
            val menu = buttonSheet.menu
            val gallery = menu.findItem(R.id.upload_file)
            val camera = menu.findItem(R.id.openCameraText)
            gallery.title = strings.getString("timeline.labels.from_gallery")
            camera.title = strings.getString("timeline.labels.take_photo")
            bottomsheet.showWithSheetView(buttonSheet)
        }
    }

    fun launchTrimmer(data: Uri) {
        try {
            val intent = Intent(activity, VideoTrimmerActivity::class.java)
            // The same maxLength sent to the camera as "max_video_length" goes to the trimmer as
            // "trim_time".
            IntentBuilder(intent).putUri("video_uri_path", data).putInt("trim_time", maxLength)
                .withLevel(level).build()
            trimmerLauncher.launch(intent)
        } catch (e: IOException) {
            callback.onError(null)
        }
    }
}
