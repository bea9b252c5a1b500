// Stand-in for com.otaliastudios.cameraview.gesture.GestureAction (see ../CameraView.kt: the library needs a device
// camera).
package com.otaliastudios.cameraview.gesture

enum class GestureAction { ZOOM, AUTO_FOCUS }
