/*
 * Lets the user take or choose a photo, crops it, and reports the outcome to onImageAvailable.
 * Each step runs through one of four result launchers, and each result handler either calls back
 * or starts the next step. Single-image paths all end in the file held in pendingFile, which the
 * crop screen reads and overwrites in place. Multi-select gallery picks skip cropping and return
 * their URIs directly. showPicker is the usual entry point.
 */
package app.form

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.ResultCallback
import app.model.Feature
import app.utils.FileUtils
import app.util.IntentBuilder
import app.util.ToastUtils
import views.ViewUtils
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import com.yalantis.ucrop.UCrop
import io.aida.plato.R
import io.aida.plato.activities.posts.FramedPhotoActivity
import java.io.File
import java.io.IOException
import java.util.UUID

class PhotoPicker(
    private val level: Level,
    private val activity: Activity,
    private val fragment: Fragment,
    private val aspectRatio: AspectRatio?,
    private val maxSelection: Int,
    private val feature: Feature?,
    private val onImageAvailable: ResultCallback<Any?>
) {
    /**
     * The image the next crop works on. launchCamera sets it before the camera opens,
     * handleFramedResult sets it from the returned path, and saveBitmap sets it for gallery picks.
     */
    private var pendingFile: File? = null

    private val theme = Themer(activity, level)
    private val localizer = Localiser(activity, level)

    /**
     * AndroidX accepts registerForActivityResult only before the fragment is started, so the
     * picker must be built early in the fragment's lifecycle or this throws.
     */
    private val cameraLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleCameraResult(it) }

    private val framedPhotoLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleFramedResult(it) }

    private val cropLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleCropResult(it) }

    private val galleryLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleGalleryResult(it) }

    /**
     * maxSelection is only compared against 1. A value of 1 gives a single pick that goes on to
     * cropping. A value of 3 allows a multi-pick that is returned uncropped, with no cap applied
     * in this class.
     */
    private val isMultiSelect: Boolean
        get() = maxSelection > 1

    private fun requestCameraPermission() {
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : BasePermissionListener() {
                // Only a grant is handled, so the camera opens only once CAMERA is granted.
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    launchCamera()
                }
            })
            .check()
    }

    /**
     * CATEGORY_OPENABLE asks for content that can be opened as a stream. The chooser's result goes
     * through galleryLauncher to handleGalleryResult.
     */
    private fun launchFilePicker(mimeType: String, allowMultiple: Boolean) {
        val intent = Intent().apply {
            type = mimeType
            action = Intent.ACTION_GET_CONTENT
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        galleryLauncher.launch(Intent.createChooser(intent, "Select File"))
    }

    private fun onSheetItemSelected(bottomsheet: BottomSheetLayout, item: MenuItem): Boolean {
        // The sheet is closed before the next screen opens. The method returns true even for an
        // item that matches neither id.
        if (bottomsheet.isSheetShowing()) {
            bottomsheet.dismissSheet()
        }

        if (item.itemId == R.id.from_gallery) {
            launchFilePicker("image/*", isMultiSelect)
        } else if (item.itemId == R.id.take_photo) {
            requestCameraPermission()
        }

        return true
    }

    /**
     * Multi-select picks arrive in clipData, and a single pick may arrive in data.data instead. If
     * clipData is present but multi-select is off, only item 0 is cropped, so two items with
     * maxSelection 1 yield just the first. A cancelled result, or one with no URI, reports
     * onFailure(null).
     */
    private fun handleGalleryResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data != null) {
                val clipData: ClipData? = data.clipData
                if (clipData != null) {
                    if (isMultiSelect) {
                        val uris = ArrayList<Uri>()
                        for (i in 0 until clipData.itemCount) {
                            uris.add(clipData.getItemAt(i).uri)
                        }
                        onImageAvailable.onSuccess(uris)
                    } else {
                        val uri = clipData.getItemAt(0).uri
                        startCrop(uri)
                    }
                } else {
                    val uri = data.data
                    if (uri != null) {
                        startCrop(uri)
                    } else {
                        onImageAvailable.onFailure(null)
                    }
                }
            } else {
                onImageAvailable.onFailure(null)
            }
        } else {
            onImageAvailable.onFailure(null)
        }
    }

    private fun launchCamera() {
        // With a feature set, FramedPhotoActivity is used instead of the camera app, and its
        // result must carry a "path" extra naming the captured file.
        if (feature != null) {
            val intent = Intent(activity, FramedPhotoActivity::class.java)
            val intentBuilder = IntentBuilder(intent)
            intentBuilder.setLevel(level)
            intentBuilder.putExtra("feature_id", feature.id)
            intentBuilder.putExtra("hide_toolbar", true)
            intentBuilder.putExtra("hide_status_bar", true)
            intentBuilder.build()
            framedPhotoLauncher.launch(intent)
        } else {
            // pendingFile is set before launching because the camera writes to the EXTRA_OUTPUT
            // URI rather than returning data, and handleCameraResult then crops that file. The
            // FileProvider authority is the package name, so a provider with that authority must
            // be declared. The write flag lets the camera app write through the URI.
            val newFile = FileUtils.createTempFile(activity, level, ".png")
            pendingFile = newFile
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                val intentBuilder = IntentBuilder(this)
                val uri = FileProvider.getUriForFile(activity, activity.packageName, newFile)
                intentBuilder.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                intentBuilder.build()
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            cameraLauncher.launch(intent)
        }
    }

    private fun handleCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            startCropFromFile()
        } else {
            onImageAvailable.onFailure(null)
        }
    }

    private fun handleFramedResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data != null) {
                val extras = data.extras
                if (extras != null) {
                    val path = extras.getString("path")
                    if (path != null) {
                        pendingFile = File(path)
                        startCropFromFile()
                    }
                }
            }
        } else {
            onImageAvailable.onFailure(null)
        }
    }

    /**
     * Because source and destination are the same file, UCrop.getOutput yields pendingFile's URI.
     * It is passed on through ViewUtils.wrapInList, whereas a multi-pick passes its ArrayList
     * directly.
     */
    private fun handleCropResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data != null) {
                val imageUri = UCrop.getOutput(data)
                if (imageUri != null) {
                    onImageAvailable.onSuccess(ViewUtils.wrapInList(imageUri))
                } else {
                    onImageAvailable.onFailure(null)
                }
            } else {
                onImageAvailable.onFailure(null)
            }
        } else {
            onImageAvailable.onFailure(null)
        }
    }

    /**
     * Writes the decoded image to a new randomly named PNG and makes it pendingFile, giving the
     * crop a file it can read and overwrite. If the directory can't be obtained, a toast is shown
     * and the IOException is rethrown to startCrop, which reports onFailure(null).
     */
    private fun saveBitmap(photoBitmap: Bitmap): Bitmap {
        // save the bitmap to a PNG file in app files.
        val directory = try {
            FileUtils.getImageDirectory(activity, level)
        } catch (e: IOException) {
            ToastUtils.showToast(activity, localizer.getString("global.message.image_setting_failure"))
            throw e
        }
        val photoFile = File(directory, UUID.randomUUID().toString() + ".png")
        FileUtils.saveBitmapToFile(photoBitmap, photoFile)
        pendingFile = File(photoFile.path)

        return photoBitmap
    }

    fun startCrop(data: Uri) {
        try {
            val photoBitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, data)
            saveBitmap(photoBitmap)

            val options = UCrop.Options()
            options.setToolbarColor(theme.toolbarColor())
            options.setActiveWidgetColor(theme.activeControlsColor())
            options.setStatusBarColor(theme.toolbarColor())
            options.setToolbarWidgetColor(theme.toolbarWidgetColor())
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setFreeStyleCropEnabled(true)
            // Caps the output size. For example, a 4000x3000 crop comes out no larger than 1920 on
            // its longer side, about 1920x1440.
            options.withMaxResultSize(1920, 1920)

            val croppedFile = File(pendingFile!!.absolutePath)
            val sourceUri = Uri.fromFile(croppedFile)
            // Destination equals source, so the crop overwrites the saved copy.
            val destUri = sourceUri

            val uCrop = UCrop.of(sourceUri, destUri).withOptions(options)
            if (aspectRatio != null) {
                uCrop.withAspectRatio(aspectRatio.x, aspectRatio.y)
            }
            cropLauncher.launch(uCrop.getIntent(activity))

        } catch (e: IOException) {
            onImageAvailable.onFailure(null)
        }
    }

    /**
     * Applies startCrop's settings to a file already in pendingFile, after a camera or framed
     * capture. The catch covers every Exception, so a null pendingFile failing the !! check also
     * ends in onFailure(null).
     */
    fun startCropFromFile() {
        try {
            val options = UCrop.Options()
            options.setToolbarColor(theme.toolbarColor())
            options.setActiveWidgetColor(theme.activeControlsColor())
            options.setStatusBarColor(theme.toolbarColor())
            options.setToolbarWidgetColor(theme.toolbarWidgetColor())
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setFreeStyleCropEnabled(true)
            options.withMaxResultSize(1920, 1920)

            val sourceUri = Uri.fromFile(File(pendingFile!!.absolutePath))
            val destUri = Uri.fromFile(File(pendingFile!!.absolutePath))

            val uCrop = UCrop.of(sourceUri, destUri).withOptions(options)
            if (aspectRatio != null) {
                uCrop.withAspectRatio(aspectRatio.x, aspectRatio.y)
            }
            val cropIntent = uCrop.getIntent(activity)
            cropLauncher.launch(cropIntent)

        } catch (e: Exception) {
            onImageAvailable.onFailure(null)
        }
    }

    /**
     * Exactly one true flag goes straight to that source. Both flags true, or both false, show a
     * sheet with both options, so (false, false) still offers gallery and camera.
     */
    fun showPicker(gallery: Boolean, camera: Boolean, bottomsheet: BottomSheetLayout) {
        if (!gallery && camera) {
            requestCameraPermission()
        } else if (!camera && gallery) {
            launchFilePicker("image/*", isMultiSelect)
        } else {
            val sheet = MenuSheetView(activity, MenuSheetView.MenuType.LIST,
                localizer.getString("profile.labels.upload_photo")) { item ->
                    onSheetItemSelected(bottomsheet, item)
                }
            sheet.inflateMenu(R.menu.modal)
            val menu: Menu = sheet.menu
            // R.menu.modal must contain both ids; otherwise findItem returns null and setTitle
            // throws.
            menu.findItem(R.id.from_gallery).setTitle(localizer.getString("timeline.labels.from_gallery"))
            menu.findItem(R.id.take_photo).setTitle(localizer.getString("timeline.labels.take_photo"))
            bottomsheet.showWithSheetView(sheet)
        }
    }
}
