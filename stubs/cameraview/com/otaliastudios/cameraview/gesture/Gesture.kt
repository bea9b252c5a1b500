// Stand-in for com.otaliastudios.cameraview.gesture.Gesture (see ../CameraView.kt: the library needs a device camera).
package com.otaliastudios.cameraview.gesture

enum class Gesture { PINCH, TAP }
