package app.qr

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Renders a text as a QR code bitmap: QrEncoder.from(text).withSize(w, h).toBitmap().
 */
class QrEncoder private constructor(private val text: String) {

    private var width = 256
    private var height = 256

    fun withSize(width: Int, height: Int): QrEncoder {
        this.width = width
        this.height = height
        return this
    }

    fun toBitmap(): Bitmap {
        // The QR writer refuses empty contents; an empty text gives a blank white square.
        if (text.isEmpty()) return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).apply { eraseColor(Color.WHITE) }
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    fun bitmap(): Bitmap = toBitmap()

    companion object {
        fun from(text: String?): QrEncoder = QrEncoder(text ?: "")
    }
}
