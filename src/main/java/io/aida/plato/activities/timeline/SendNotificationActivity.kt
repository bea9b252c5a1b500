/*
 * Lets a user compose a notification from a caption and an optional square-cropped photo, then
 * hands both to NotificationSender. A photo comes from the gallery or the camera. A gallery pick
 * is decoded and written to a temporary file in the cache directory, while the camera writes
 * straight into a file exposed through a FileProvider. Either way its path ends up in imagePath
 * with hasImage set, and then startCrop launches uCrop on that file. The three activity-result
 * launchers are registered in onCreate. photoFile is the shared hand-off between starting a
 * capture and handling its result, which is why it is kept across recreation.
 */
package io.aida.plato.activities.timeline

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import com.yalantis.ucrop.UCrop
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseBottomSheetActivity
import services.NotificationSender
import app.feature2.ResultCallback
import app.defaults.PermissionChecker
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.IntentBuilder
import app.util.PermissionHelper
import app.util.ToastUtils
import java.io.File
import java.io.IOException
import java.util.UUID

class SendNotificationActivity : BaseBottomSheetActivity() {

    /**
     * Created in onCreate with the current level; the publish button's handler sends through it.
     */
    private lateinit var sender: NotificationSender

    private lateinit var captionView: TextView
    private lateinit var photoView: ImageView
    private lateinit var addPhotoView: ImageView
    private lateinit var progressView: View
    private lateinit var headerView: View
    private lateinit var imageContainer: View
    private lateinit var publishButton: Button

    /**
     * Tinted with the theme icon colour in onCreate before bindData puts it on the add-photo
     * button.
     */
    private var placeholderBitmap: Bitmap? = null
    /**
     * Set to true only after imagePath has been assigned, so the publish handler can dereference
     * imagePath whenever this is true.
     */
    private var hasImage: Boolean = false
    /**
     * Target file of a pending camera capture or gallery copy; it is written in
     * onSaveInstanceState and read back in onCreate so a result arriving after recreation still
     * finds its file.
     */
    private var photoFile: File? = null
    private var imagePath: String? = null

    /**
     * All three launchers are created in onCreate, because registerForActivityResult has to be
     * called before the activity is started, not lazily from a click.
     */
    private lateinit var pickPhotoLauncher: ActivityResultLauncher<Intent>
    private lateinit var takePictureLauncher: ActivityResultLauncher<Intent>
    private lateinit var cropImageLauncher: ActivityResultLauncher<Intent>

    override fun getTitleText(): String = localiser.getString2("notification_admin.labels.send_new")

    override fun getLayoutResId(): Int = R.layout.activity_send_notification

    override fun initViews() {
        captionView = findViewById(R.id.caption)
        photoView = findViewById(R.id.photoButton)
        addPhotoView = findViewById(R.id.addPhotoButton)
        captionView = findViewById(R.id.caption)
        progressView = findViewById(R.id.progressIndicator)
        headerView = findViewById(R.id.header)
        imageContainer = findViewById(R.id.photoContainer)
        // bottomSheet belongs to the base activity; the sheet methods below use it with !!, so it
        // has to be found here.
        bottomSheet = findViewById(R.id.bottomSheet)
        publishButton = findViewById(R.id.publishButton)
    }

    override fun bindData() {
        themer.themeTextViews(listOf(captionView))
        themer.themeButtons(listOf(publishButton))
        themer.themeView(headerView)
        // The photo area uses the theme background colour at alpha factor 0.3, a faint tint of the
        // same colour.
        imageContainer.setBackgroundColor(
            ImageUtils.adjustAlpha(themer.backgroundColor(), 0.3f)
        )
        addPhotoView.setImageBitmap(placeholderBitmap)
        captionView.hint = localiser.getString2("post.labels.text_hint")
        publishButton.text = localiser.getString2("notification_admin.labels.publish")
        publishButton.isEnabled = true
    }

    override fun setupListeners() {
        photoView.visibility = View.INVISIBLE
        imageContainer.visibility = View.GONE
        imageContainer.visibility = View.VISIBLE
        // startCrop does nothing while hasImage is false, so on a first start this only leaves the
        // empty photo area showing.
        startCrop()

        addPhotoView.setOnClickListener {
            // The image source sheet opens only once PermissionHelper.requestThen runs its
            // callback.
            PermissionHelper.requestThen(this,level){
                showImageSourceSheet()
            }
        }
        publishButton.setOnClickListener {
            // Login is checked at tap time, so a signed-out user can fill in the form but gets an
            // error toast instead of a send.
            if (!PermissionChecker.isLoggedIn(this, level)) {
                ToastUtils.showError(
                    this,
                    localiser.getString2("login.alert.message")
                )
                enableActions()
                return@setOnClickListener
            }
            // The caption is trimmed, so text of only spaces such as "   " becomes empty and is
            // rejected.
            val caption = captionView.text.toString().trim()
            if (caption.isEmpty()) {
                ToastUtils.showWarning(
                    this,
                    localiser.getString2("notification.message.validation")
                )
                enableActions()
                return@setOnClickListener
            }

            // The button stays disabled while the request runs, so a second tap cannot send it
            // twice; the failure callback turns it back on.
            progressView.visibility = View.VISIBLE
            publishButton.isEnabled = false
            // hasImage implies imagePath was set, so the !! holds when a photo was chosen; without
            // one, null is sent as the photo.
            val photo = if (hasImage) File(imagePath!!) else null

            sender.send(caption, photo, null, null, null, null, object :ResultCallback<Boolean>(){
                override fun onFailure(errors: List<*>?) {
                    progressView.visibility = View.GONE
                    publishButton.isEnabled = true
                    ToastUtils.showError(
                        this@SendNotificationActivity,
                        localiser.getString2("notification.message.error")
                    )
                    enableActions()
                }

                // The caller gets RESULT_OK before the screen closes; the boolean result itself is
                // not inspected.
                override fun onSuccess(result: Boolean) {
                    ToastUtils.showSuccess(
                        this@SendNotificationActivity,
                        localiser.getString2("notification_admin.message.publish_success")
                    )
                    setResult(RESULT_OK)
                    closeScreen()
                }

            })
        }

    }

    /**
     * Only photoFile is stored in the bundle; imagePath and hasImage are not.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString("photoFile", it.absolutePath) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleCameraResult reads photoFile with !!, so the path saved before recreation is put
        // back here.
        savedInstanceState?.getString("photoFile")?.let { photoFile = File(it) }
        sender = NotificationSender(this,level)
        placeholderBitmap = ImageUtils.tintedBitmap(
            this,
            R.drawable.ic_post_image_placeholder,
            themer.iconColor()
        )


        pickPhotoLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleGalleryResult(result)
            }
        takePictureLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleCameraResult(result)
            }
        cropImageLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleCropResult(result)
            }
        // bindData shows placeholderBitmap, which is why the bitmap is built above before these
        // calls.
        initViews()
        bindData()
    }

    /**
     * Decodes the picked content URI, copies the bitmap into a cache file via cacheBitmap, takes
     * that file's path as imagePath and starts cropping. photoFile is cleared afterwards because
     * the path now lives in imagePath. A cancelled pick or one without data shows the image
     * failure toast.
     */
    private fun handleGalleryResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK && result.data != null) {
            val selectedImage = result.data?.data
            try {
                val bm = MediaStore.Images.Media.getBitmap(contentResolver, selectedImage)
                // cacheBitmap is what assigns photoFile, so the !! on the next line depends on
                // this call coming first.
                cacheBitmap(bm!!)
                imagePath = photoFile!!.absolutePath
                hasImage = true
                startCrop()
                photoFile = null
            } catch (e: IOException) {
                ToastUtils.showError(
                    this,
                    localiser.getString2("global.message.image_setting_failure")
                )
                e.printStackTrace()
            }
        }else{
            ToastUtils.showError(this,
                localiser.getString2("global.message.image_setting_failure")
            )
        }
    }

    /**
     * The camera writes directly into the photoFile prepared in launchCamera, so on success its
     * path becomes imagePath with no decoding. On cancel the prepared file is deleted, and
     * photoFile is cleared in both cases.
     */
    private fun handleCameraResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            imagePath = photoFile!!.absolutePath
            hasImage = true
            startCrop()
        } else {
            // Clean up the file if camera was cancelled
            photoFile?.delete()
        }
        photoFile = null
    }

    /**
     * A successful crop is decoded at a size fitted to photoView and shown there. A uCrop error or
     * a cancel closes the whole screen rather than returning to the form, and any other result
     * code is ignored.
     */
    private fun handleCropResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val resultUri = result.data?.let { UCrop.getOutput(it) }
            if (resultUri != null) {
                val decodeSizedBitmap =
                    ImageUtils.decodeSizedBitmap(contentResolver, resultUri, photoView)
                photoView.setImageBitmap(decodeSizedBitmap)
            }
        } else if (result.resultCode == UCrop.RESULT_ERROR) {
            ToastUtils.showError(
                this,
                localiser.getString2("post.message.crop_image_failed")
            )
            closeScreen()
        } else if (result.resultCode == RESULT_CANCELED) {
            closeScreen()
        }
    }

    /**
     * Acts only when hasImage is true. It swaps the add-photo button for the photo view and closes
     * the screen if imagePath is missing on disk; otherwise it launches uCrop on that file.
     */
    private fun startCrop() {
        if (hasImage) {
            imageContainer.visibility = View.VISIBLE
            photoView.visibility = View.VISIBLE
            addPhotoView.visibility = View.GONE

            if (imagePath == null || !File(imagePath!!).exists()) {
                ToastUtils.showError(
                    this,
                    localiser.getString2("post.message.image_not_found")
                )
                closeScreen()
                return
            }

            // Configure uCrop options
            val uCropOptions = UCrop.Options().apply {
                // Toolbar colors
                setToolbarColor(themer.primaryColor())
                setActiveWidgetColor(themer.accentColor())
                setStatusBarColor(themer.primaryColor())
                setToolbarWidgetColor(themer.toolbarWidgetColor())

                // Caps the cropped output at 1920 pixels per side; together with the 1:1 ratio
                // below, the result is a square no larger than 1920 by 1920.
                withMaxResultSize(1920, 1920)
            }

            // Source and destination are the same file, so the crop overwrites the image it read
            // and imagePath still points at the version to publish.
            val sourceUri = Uri.fromFile(File(imagePath!!))
            val destinationUri = Uri.fromFile(File(imagePath!!))

            // Start crop activity
            cropImageLauncher.launch(UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1f, 1f)
                .withOptions(uCropOptions)
                .getIntent(this))
        }
    }

    /**
     * Builds a list bottom sheet from menu_choose_story, gives the gallery and camera items
     * localised titles and routes taps to onImageSourceSelected.
     */
    private fun showImageSourceSheet() {
        val menuSheetView = MenuSheetView(
            this,
            MenuSheetView.MenuType.LIST,
            localiser.getString2("timeline.labels.upload_photo")
        ) { item ->
            onImageSourceSelected(item)
        }
        menuSheetView.inflateMenu(R.menu.menu_choose_story)
        val menu: Menu = menuSheetView.getMenu()

        val galleryItem = menu.findItem(R.id.selectFromGallery)
        val cameraItem = menu.findItem(R.id.takeFromCamera)

        galleryItem.title = localiser.getString2("timeline.labels.from_gallery")
        cameraItem.title = localiser.getString2("timeline.labels.take_photo")

        bottomSheet!!.showWithSheetView(menuSheetView)
    }

    /**
     * The sheet is dismissed first so it does not stay open behind the picker or camera. Returning
     * true marks the tap as handled for any item.
     */
    private fun onImageSourceSelected(item: MenuItem): Boolean {
        if (bottomSheet!!.isSheetShowing) {
            bottomSheet!!.dismissSheet()
        }

        if (item.itemId == R.id.selectFromGallery) {
            val pickImageIntent = Intent()
            pickImageIntent.type = "image/*"
            pickImageIntent.action = Intent.ACTION_GET_CONTENT
            pickPhotoLauncher.launch(Intent.createChooser(pickImageIntent, "Select Picture"))
        } else if (item.itemId == R.id.takeFromCamera) {
            // Camera permission is requested through Dexter, and only a grant launches the camera;
            // a denial is left to BasePermissionListener's defaults.
            Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(object : BasePermissionListener() {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        launchCamera()
                    }
                }).check()
        }
        return true
    }

    private fun launchCamera() {

        // The target file is created before launching, so the camera has somewhere to write and
        // the path can be saved if the activity is recreated meanwhile.
        photoFile = FileUtils.createImageFile(
            this,
            level,
            ".png"
        )

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The output URI uses a FileProvider whose authority is the package name, and the
        // write-grant flag added below lets the camera app write to it.
        IntentBuilder(takePictureIntent).putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(
                this,
                packageName,
                photoFile!!
            )
        ).commit()

        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        takePictureLauncher.launch(takePictureIntent)
    }

    /**
     * Writes the bitmap to a randomly named temp file in the cache directory and points photoFile
     * at it, returning the same bitmap it was given.
     */
    private fun cacheBitmap(bm: Bitmap): Bitmap {
        val cacheDir = this.cacheDir
        val tempFile = File.createTempFile(
            UUID.randomUUID().toString(),
            "png",
            cacheDir
        )
        FileUtils.saveBitmap(bm, tempFile)
        photoFile = File(tempFile.path)
        return bm
    }
}
