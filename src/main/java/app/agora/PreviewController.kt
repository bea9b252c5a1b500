/*
 * Drives a themed camera preview panel shown before broadcasting. open() stores three callbacks
 * and asks for camera and microphone permission through Dexter. When permission is granted it
 * waits one second on the main thread, then shows the panel and switches the camera on; when it is
 * refused, the failure goes to the open callback instead. From there the join button hides the
 * panel and passes the current videoMuted flag to the broadcast callback. Cancel runs close(),
 * which hides the panel, fires the closed callback and drops all callbacks, while the video toggle
 * flips the camera open or closed and keeps the button colour, icon and overlay in step.
 */
package app.agora

import android.Manifest
import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import io.aida.plato.R
import com.otaliastudios.cameraview.controls.Facing
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.feature2.EventTracker
import app.feature2.ResultCallback
import app.util.ImageUtils.tintedBitmap
import app.ui.binding.MenuControlsBinding
import app.util.defaultSize
import app.util.wrapInList
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener

//Controls the pre-broadcast camera preview
class PreviewController
    (
    private val activity: Activity,
    private val binding: MenuControlsBinding,
    private val themer: Themer,
    private val localiser: Localiser,
    val analytics: EventTracker,
    val pageName: String
) {

    // Readable from outside, but only open() replaces it and only close() clears it.
    var openCallback: ResultCallback<Any?>? = null
        private set
    private var startBroadcastCallback: ResultCallback<Any?>? = null
    private var closedCallback: ResultCallback<Any?>? = null

    // True while the preview camera is closed; toggleVideo() reads and flips it, and
    // onPublishClicked passes it on as the broadcast result.
    private var videoMuted = false
    private var audioMuted = false

    // Tinted once with the theme's icon colour at construction; toggleVideo() swaps between these
    // two bitmaps.
    private var cameraOffIcon = tintedBitmap(activity, R.drawable.ic_camera_video_off, themer.iconColor())
    private var cameraOnIcon = tintedBitmap(activity, R.drawable.ic_camera_video, themer.iconColor())

    private var muteOffIcon = tintedBitmap(activity, R.drawable.ic_sound_mute, themer.highlightColor())
    private var muteOnIcon = tintedBitmap(activity, R.drawable.ic_mic, themer.highlightColor())

    init {
        applyTheme()
        bindClicks()
    }


    private fun bindClicks() {
        binding.btnJoin.setOnClickListener { onPublishClicked(this, it) }
        binding.btnCancel.setOnClickListener { onCancelClicked(this, it) }
        binding.btnToggleVideo.setOnClickListener{ onToggleVideoClicked(this, it) }

    }


    // Shared by close() and the join handler; it leaves the callbacks and videoMuted untouched.
    private fun hidePreview() {

        binding.cameraView.close()
        analytics.trackEvent(pageName, "hide-preview")
        binding.sessionPreviewContainer.visibility = View.GONE
    }


    private fun toggleVideo() {
        // When video is on, this branch closes the camera, colours the button with the highlight
        // colour and covers the area with the overlay; the else branch reverses each step. The
        // front camera is selected in both branches, so reopening always uses it.
        if (videoMuted == false) {
            analytics.trackEvent(pageName, "local-preview-mute-video")
            binding.cameraView.setFacing(Facing.FRONT)
            binding.cameraView.close()
            (binding.btnToggleVideo.background as GradientDrawable).setColor(themer.highlightColor())
            binding.btnToggleVideo.setImageBitmap(cameraOffIcon)
            binding.videoMutedOverlay.visibility = View.VISIBLE
            binding.cameraView.visibility = View.GONE
            videoMuted = true
        } else {
            analytics.trackEvent(pageName, "local-preview-unmute-video")
            binding.cameraView.setFacing(Facing.FRONT)
            binding.cameraView.open()
            (binding.btnToggleVideo.background as GradientDrawable).setColor(themer.buttonBackgroundColor())
            binding.btnToggleVideo.setImageBitmap(cameraOnIcon)
            binding.videoMutedOverlay.visibility = View.GONE
            binding.cameraView.visibility = View.VISIBLE
            videoMuted = false
        }

    }

    private fun applyTheme() {

        themer.styleContainer(binding.sessionPreviewContainer, defaultSize(), defaultSize())
        binding.videoMutedOverlay.setBackgroundColor(themer.backgroundColor())

        binding.btnJoin.text = localiser.getString2("session.labels.join")
        binding.btnCancel.text = localiser.getString2("global.labels.cancel")

        (binding.btnToggleVideo.background as GradientDrawable).setColor(themer.buttonBackgroundColor())
        // Starts with the off icon; open() replaces it through toggleVideo() once permissions are
        // granted.
        binding.btnToggleVideo.setImageBitmap(cameraOffIcon)

        themer.styleButtons(
            binding.btnJoin.wrapInList(),
            themer.primaryColor(),
            themer.onPrimaryColor(), themer.primaryColor()
        )

        themer.styleButtons(
            binding.btnCancel.wrapInList(),
            themer.secondaryColor(),
            themer.backgroundColor(), themer.secondaryColor()
        )

    }


    private fun showPreview() {
        analytics.trackEvent(pageName, "show-preview")
        binding.sessionPreviewContainer.visibility = View.VISIBLE
        binding.sessionPreviewContainer.bringToFront()

    }


    // The closed callback runs before the fields are nulled, so it fires once; a second close()
    // finds it null and only hides the panel again.
    fun close() {
        hidePreview()
        closedCallback?.onResult(null)
        openCallback = null
        startBroadcastCallback = null
        closedCallback = null
    }

    fun open(
        openCallback: ResultCallback<Any?>,
        startBroadcastCallback: ResultCallback<Any?>,
        closedCallback: ResultCallback<Any?>,
        isAudienceCancelMode: Boolean
    ) {

        this.openCallback = openCallback
        this.closedCallback = closedCallback
        this.startBroadcastCallback = startBroadcastCallback

        // Visibility is reset on every open, so the mode of an earlier session does not carry
        // over.
        if (isAudienceCancelMode == false) {
            binding.btnCancel.visibility = View.GONE
        } else {
            binding.btnCancel.visibility = View.VISIBLE
        }

        Dexter.withActivity(activity)
            .withPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .withListener(object : BaseMultiplePermissionsListener() {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        // Forcing videoMuted to true before toggleVideo() makes the toggle take
                        // its unmute branch: true becomes false, the camera opens and the on icon
                        // shows, whatever state an earlier session left. The one second delay is
                        // posted to the main looper, so the view changes run on the UI thread.
                        Handler(Looper.getMainLooper()).postDelayed({
                            this@PreviewController.videoMuted =
                                true
                            this@PreviewController.audioMuted = false
                            showPreview()
                            toggleVideo()
                            this@PreviewController.openCallback?.onResult(null)

                        }, 1000)


                    } else {
                        analytics.trackEvent(pageName, "show-preview-permission-fail")
                        // The error payload is a one-item list holding the same event name that
                        // was tracked.
                        this@PreviewController.openCallback?.onError(
                            "show-preview-permission-fail".wrapInList()
                        )
                    }
                }
            })
            .check()


    }


    // The handlers take the controller explicitly; as members of its companion they can reach its
    // private state.
    companion object {
        //CLICK HANDLERS
        private fun onPublishClicked(controller: PreviewController, view: View) {
            controller.analytics.trackEvent(controller.pageName, "publish-init")
            controller.hidePreview()
            // Unlike close(), this keeps the callbacks set and does not fire the closed callback.
            controller.startBroadcastCallback?.onResult(controller.videoMuted)

        }

        private fun onCancelClicked(controller: PreviewController, view: View) {
            controller.close()

        }

        private fun onToggleVideoClicked(controller: PreviewController, view: View) {
            controller.toggleVideo()

        }
    }

}
