// Stand-in for com.otaliastudios.cameraview.controls.Hdr (see ../CameraView.kt: the library needs a device camera).
package com.otaliastudios.cameraview.controls

enum class Hdr { ON }
