// Stand-in for com.otaliastudios.cameraview.CameraListener (see CameraView.kt: the library needs a device camera):
// the two callbacks the app overrides.
package com.otaliastudios.cameraview

abstract class CameraListener {
    open fun onCameraOpened(options: CameraOptions) {}

    open fun onPictureTaken(result: PictureResult) {}
}
