/*
 * A camera screen that lets the user pick an overlay frame from a horizontal list, then takes a
 * photo and returns its file path to the caller. onCreate reads the feature id, prepares a
 * temporary PNG file, the frames service and the no-frame icon, and then runs setupViews and
 * setupCallbacks itself. setupViews fetches the frames and puts a "-1" no-frame entry at the front
 * of the list. Picking the no-frame entry switches to the back camera. Picking a real frame
 * downloads its image once, shows it over a front camera and sizes the camera view to the frame's
 * aspect ratio. selectedFrameId is shared by the click handler, the row binder and the download
 * callback. A capture writes the picture to the temporary file and finishes with RESULT_OK and a
 * "path" extra.
 */
package io.aida.plato.activities.posts

import app.adapter.BindingSpec
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import app.ui.binding.AspectImageItemBinding
import app.ui.binding.CameraSheetBinding
import app.feature2.ImageFramesFeature
import app.feature2.ResultCallback
import app.image.ImageLoader
import io.aida.plato.R
import io.aida.plato.activities.navigation.BaseViewBindingActivity
import io.sentry.Sentry
import java.io.File
import java.io.IOException
import app.json.JsonBuilder
import app.list.AdapterBuilder
import app.list.ItemList
import app.list.Page
import app.list.PageElement
import app.list.PageElementAdapter
import app.model.Feature
import app.model.ImageFrame
import app.model.ImageFrameList
import app.network.ApiClient
import app.utils.FileUtils
import app.util.ImageUtils
import app.util.ToastUtils

class FramedPhotoActivity : BaseViewBindingActivity<CameraSheetBinding>() {

    /**
     * Records the facing this class last set. It is not read back from the camera, so
     * showBackCamera, showFrontCamera and onFlipCameraClicked must each keep it in step with
     * setFacing.
     */
    private var isFrontFacing: Boolean = false
    private lateinit var imageFramesService: ImageFramesFeature
    private var imageFrames: ImageFrameList = ImageFrameList()
    /**
     * Starts at "-1", the same id as the no-frame entry, so that entry is drawn highlighted until
     * the user picks another.
     */
    private var selectedFrameId: String = "-1"
    private lateinit var noFrameIcon: Bitmap
    /**
     * Assigned in onCreate; onPictureTaken dereferences it with !!, so it must be set before any
     * capture.
     */
    private var tempPhotoFile: File? = null
    private lateinit var featureId: String
    private var feature: Feature? = null

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): CameraSheetBinding {
        return CameraSheetBinding.inflate(inflater, parent, true)
    }

    override fun getTitleText(): String {
        return localiser.getString("post.labels.new")
    }

    /**
     * Binding the camera view to this activity's lifecycle lets CameraView open and close the
     * camera with it. The frames arrive asynchronously through the callback below.
     */
    override fun setupViews() {
        binding.cameraView.setLifecycleOwner(this)
        imageFramesService.requestEmpty(object : ResultCallback<ImageFrameList>() {
            override fun onFailure(reason: List<*>?) {
                ToastUtils.show(this@FramedPhotoActivity, "Failed to fetch image frames")
            }

            override fun onSuccess(result: ImageFrameList) {
                showFrames(result)
            }

            private fun showFrames(data: ImageFrameList) {
                imageFrames = data
                binding.list.layoutManager = LinearLayoutManager(this@FramedPhotoActivity, LinearLayoutManager.HORIZONTAL, false)

                // This is checked before the no-frame entry is added, so an empty server list
                // hides the bar even though the adapter will still hold one item.
                if (imageFrames.isEmpty()) binding.bottomBar.visibility = View.GONE else binding.bottomBar.visibility = View.VISIBLE

                // Placeholder entry for taking a photo without a frame
                imageFrames.add(
                    0, ImageFrame(
                        JsonBuilder()
                            .putString("image_url", "-1")
                            .putString("image_width", "-1")
                            .putString("image_height", "-1")
                            .putString("id", "-1")
                            .putInt("position", -1)
                            .build()
                    )
                )
                val itemList = ItemList.of(imageFrames, 0)

                AdapterBuilder
                    .Builder(this@FramedPhotoActivity)
                    .items(itemList)
                    .addSpec(
                        BindingSpec(
                            this@FramedPhotoActivity,
                            0,
                            ::createItemBinding,
                            ::bindEmptyItem,
                            ::onFrameItemClicked,
                            ::bindFrameItem
                        )
                    )
                    .attachTo(binding.list)
            }

            private fun createItemBinding(viewGroup: ViewGroup, layoutInflater: LayoutInflater): AspectImageItemBinding {
                return AspectImageItemBinding.inflate(layoutInflater, viewGroup, false)
            }

            private fun bindEmptyItem(holder: PageElementAdapter.PageViewHolder, vb: AspectImageItemBinding, pos: Int) {

            }

            private fun onFrameItemClicked(
                page: Page,
                holder: PageElementAdapter.PageViewHolder,
                element: PageElement
            ) {
                // The payload must be an ImageFrame, or the cast throws. The id is stored after
                // the camera call. The download callback compares against it, so the latest pick
                // wins: pick frame A, then the no-frame entry before A finishes, and A's
                // completion leaves the back camera alone.
                if ((element.payload!! as ImageFrame).isNoFrame()) {
                    showBackCamera(element.payload as ImageFrame)
                } else {
                    loadFrameOverlay(element.payload as ImageFrame)
                }
                selectedFrameId = (element.payload as ImageFrame).id
                // Every row is rebound so the highlight moves from the old selection to the new
                // one.
                binding.list.adapter?.notifyDataSetChanged()
            }

            // A row is highlighted only when its frame id equals selectedFrameId, so frames
            // sharing an id would be highlighted together.
            private fun bindFrameItem(hodler: PageElementAdapter.PageViewHolder, vb: AspectImageItemBinding, imageFrame: ImageFrame) {

                if (imageFrame.isNoFrame()) {
                    vb.image.setImageBitmap(noFrameIcon)
                } else {
                    ImageLoader.loadUrl(vb.image, imageFrame.imageUrl())
                }
                if (imageFrame.id == selectedFrameId) {
                    themer.applySelectedStyle(themer.accentColor(), listOf(vb.container))
                } else {
                    themer.applyUnselectedStyle(themer.accentColor(), listOf(vb.container))
                }
            }

        })
    }

    /**
     * The overlay is cached in the storage directory under the frame's file name, so a later pick
     * of the same frame skips the download. An IOException while locating the directory shows a
     * toast and leaves the camera unchanged.
     */
    private fun loadFrameOverlay(imageFrame: ImageFrame) {
        val tempFile = try {
            File(FileUtils.getStorageDir(this@FramedPhotoActivity, thisLevel), imageFrame.fileName())
        } catch (e: IOException) {
            ToastUtils.show(this, localiser.getString("global.message.unable_to_allocate_space"))
            return
        }
        if (tempFile.exists()) {
            showFrontCamera(imageFrame, tempFile)
        } else {
            binding.progress.visibility = View.VISIBLE
            ApiClient.create(this, thisLevel, null).url(imageFrame.imageUrl())
                .progress(binding.progress)
                .saveTo(tempFile)
                .onComplete { exception, photo ->
                    if (exception == null && photo.exists()) {
                        // The camera switches only when there is no exception, the file exists and
                        // the frame is still selected. Otherwise the current facing stays.
                        if (imageFrame.id == selectedFrameId) showFrontCamera(imageFrame, tempFile)
                        binding.progress.visibility = View.GONE
                    } else {
                        binding.progress.visibility = View.GONE
                        // A null exception with a missing file still counts as a failure, but only
                        // the toast is shown.
                        exception?.let { Sentry.captureException(it) }
                        ToastUtils.show(this@FramedPhotoActivity, "Failed to fetch image frame")
                    }
                }
        }
    }

    /**
     * The thumbnail and avatar backgrounds are cast to GradientDrawable, so the layout must give
     * them shape backgrounds or these casts throw.
     */
    override fun applyTheme() {
        themer.themeContainer(binding.container, listOf(binding.title), emptyList())
        binding.container.setBackgroundColor(themer.backgroundColor())
        binding.header.setBackgroundColor(ImageUtils.withAlpha(themer.backgroundColor(), 0.5f))
        (binding.thumbnail.background as GradientDrawable).setColor(themer.accentColor())
        binding.avatar.setImageBitmap(ImageUtils.tintedBitmap(this, R.drawable.ic_avatar, themer.accentColor()))
        (binding.avatar.background as GradientDrawable).setColor(ImageUtils.withAlpha(themer.accentColor(), 0.5f))
        binding.title.setTextColor(themer.accentColor())
        binding.title.text = localiser.getString("post.labels.use_frame")
    }

    override fun setupCallbacks() {
        binding.cameraView.addCameraListener(object : CameraListener() {
            override fun onCameraOpened(options: CameraOptions) {
                // HDR is turned on only when the device lists it. Pinch-to-zoom and tap-to-focus
                // are mapped only when supported, otherwise those gestures keep their defaults.
                if (options.supportedHdr.any { it == Hdr.ON }) {
                    binding.cameraView.setHdr(Hdr.ON)
                }
                if (options.isZoomSupported) binding.cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM)

                if (options.isAutoFocusSupported) binding.cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            }

            // The file is written on CameraView's side, and the callback may receive null. In that
            // case the result still carries RESULT_OK with a null "path".
            override fun onPictureTaken(result: PictureResult) {
                result.toFile(tempPhotoFile!!) {
                    returnCapturedPhoto(it)
                }
            }

            private fun returnCapturedPhoto(tempFile: File?) {
                val intent = Intent()
                intent.putExtra("path", tempFile?.absolutePath)
                setResult(RESULT_OK, intent)
                finish()
            }
        })


        // The thumbnail flips the camera and the avatar takes the picture.
        binding.thumbnail.setOnClickListener {
            onFlipCameraClicked(it)
        }

        binding.avatar.setOnClickListener {
            onCaptureClicked(it)
        }

    }

    /**
     * The order matters. featureId must exist before the frames service is built, and
     * tempPhotoFile and noFrameIcon must be ready before setupViews binds rows or a capture
     * happens. A missing "feature_id" extra throws here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        featureId = intent.extras!!.getString("feature_id")!!
        feature = presenter!!.findFeatureById(featureId)
        tempPhotoFile = FileUtils.createTempFile(this, thisLevel, ".png")
        imageFramesService = ImageFramesFeature(this, featureId, thisLevel)
        noFrameIcon = ImageUtils.tintedBitmap(this, R.drawable.ic_no_frame, themer.accentColor())
        // The sheet base runs neither hook, so the frames and the camera listener are set up here.
        setupViews()
        setupCallbacks()

    }


    /**
     * The overlay is hidden and the camera view goes back to its natural height.
     */
    private fun showBackCamera(imageFrame: ImageFrame) {
        isFrontFacing = false
        binding.icon.visibility = View.GONE
        binding.cameraView.setFacing(Facing.BACK)
        binding.cameraView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.cameraView.requestLayout()
    }

    /**
     * The height is deviceWidth times imageHeight divided by imageWidth, in integer arithmetic,
     * which truncates. For example, a 1080-pixel-wide screen and a 600×800 frame give 1080*800/600
     * = 1440. imageWidth must be nonzero.
     */
    private fun showFrontCamera(imageFrame: ImageFrame, tempFile: File) {
        isFrontFacing = true
        binding.icon.visibility = View.VISIBLE
        binding.cameraView.setFacing(Facing.FRONT)
        ImageLoader.loadFile(binding.icon, tempFile)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val deviceWidth = displayMetrics.widthPixels
        val frameHeight = (deviceWidth * imageFrame.imageHeight() / imageFrame.imageWidth())
        binding.cameraView.layoutParams.height = frameHeight
        binding.cameraView.requestLayout()
    }

    /**
     * Only the facing is toggled. The overlay icon and the camera view height stay as the last
     * frame choice left them.
     */
    private fun onFlipCameraClicked(view: View) {
        if (isFrontFacing) {
            binding.cameraView.setFacing(Facing.BACK)
        } else {
            binding.cameraView.setFacing(Facing.FRONT)
        }
        isFrontFacing = !isFrontFacing
    }

    /**
     * The picture arrives asynchronously in onPictureTaken, which finishes the activity.
     */
    private fun onCaptureClicked(view: View) {
        binding.cameraView.takePicture()
    }

}
