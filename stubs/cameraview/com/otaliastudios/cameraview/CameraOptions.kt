// Stand-in for com.otaliastudios.cameraview.CameraOptions (see CameraView.kt: the library needs a device camera):
// the stand-in camera offers no HDR, zoom or auto focus.
package com.otaliastudios.cameraview

import com.otaliastudios.cameraview.controls.Hdr

class CameraOptions {
    val supportedHdr: Collection<Hdr> = emptyList()
    val isZoomSupported: Boolean = false
    val isAutoFocusSupported: Boolean = false
}
