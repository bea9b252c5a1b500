// Stand-in for com.otaliastudios.cameraview.controls.Facing (see ../CameraView.kt: the library needs a device camera).
package com.otaliastudios.cameraview.controls

enum class Facing { BACK, FRONT }
