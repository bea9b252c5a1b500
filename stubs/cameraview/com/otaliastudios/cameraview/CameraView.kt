// Stand-in for com.otaliastudios.cameraview.CameraView (the library view drives a device camera, which a run on this
// machine has not): it opens with its lifecycle owner (or open()), telling the listeners so, and takePicture()
// delivers the image file the run names in the system property "app.camera.picture" to the listeners'
// onPictureTaken, as the library delivers a taken picture. Only the members the app calls.
package com.otaliastudios.cameraview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import java.io.File

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val listeners = mutableListOf<CameraListener>()
    private val main = Handler(Looper.getMainLooper())
    private var opened = false
    private var facing = Facing.BACK
    private var hdr: Hdr? = null
    private val gestures = mutableMapOf<Gesture, GestureAction>()

    fun setLifecycleOwner(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> open()
                Lifecycle.Event.ON_PAUSE -> close()
                else -> {}
            }
        })
    }

    fun addCameraListener(listener: CameraListener) {
        listeners += listener
    }

    fun open() {
        if (opened) return
        opened = true
        main.post { if (opened) listeners.toList().forEach { it.onCameraOpened(CameraOptions()) } }
    }

    fun close() {
        opened = false
    }

    fun setFacing(facing: Facing) {
        this.facing = facing
    }

    fun setHdr(hdr: Hdr) {
        this.hdr = hdr
    }

    fun mapGesture(gesture: Gesture, action: GestureAction): Boolean {
        gestures[gesture] = action
        return true
    }

    /** Delivers the run's picture (system property "app.camera.picture", a file) when the camera is open. */
    fun takePicture() {
        val path = System.getProperty("app.camera.picture") ?: return
        if (!opened) return
        val data = File(path).readBytes()
        main.post { listeners.toList().forEach { it.onPictureTaken(PictureResult(data)) } }
    }
}
