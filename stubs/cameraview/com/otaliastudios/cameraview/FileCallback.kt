// Stand-in for com.otaliastudios.cameraview.FileCallback (see CameraView.kt: the library needs a device camera).
package com.otaliastudios.cameraview

import java.io.File

fun interface FileCallback {
    fun onFileReady(file: File?)
}
