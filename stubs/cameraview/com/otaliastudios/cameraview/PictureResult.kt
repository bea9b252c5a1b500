// Stand-in for com.otaliastudios.cameraview.PictureResult (see CameraView.kt: the library needs a device camera):
// the bytes of the picture the run gave; toFile writes them and answers on the main thread, null when writing fails.
package com.otaliastudios.cameraview

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException

class PictureResult(private val data: ByteArray) {
    fun toFile(file: File, callback: FileCallback) {
        val written = try {
            file.writeBytes(data)
            file
        } catch (e: IOException) {
            null
        }
        Handler(Looper.getMainLooper()).post { callback.onFileReady(written) }
    }
}
