package app.images

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object BitmapSaver {

    /**
     * Writes the bitmap as PNG, creating the parent folders; a null bitmap writes nothing. Returns
     * whether the file was written.
     */
    fun save(bitmap: Bitmap?, destination: File?): Boolean {
        if (bitmap == null || destination == null) return false
        destination.parentFile?.mkdirs()
        return try {
            FileOutputStream(destination).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            false
        }
    }
}
