// Stand-in for com.journeyapps.barcodescanner.DecoratedBarcodeView (it needs a camera, which a run on this machine
// has not): instead of decoding camera frames it delivers the code the run gives in the system property
// "app.scan.code", once per resume, to the callback of decodeSingle or decodeContinuous.
package com.journeyapps.barcodescanner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

class DecoratedBarcodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val barcodeView: BarcodeView = BarcodeView(context)
    private val statusView = TextView(context).also { addView(it) }
    private var callback: BarcodeCallback? = null
    private var single = false
    private var resumed = false

    fun setStatusText(text: String?) {
        statusView.text = text
    }

    fun decodeSingle(callback: BarcodeCallback) = decode(callback, true)

    fun decodeContinuous(callback: BarcodeCallback) = decode(callback, false)

    private fun decode(callback: BarcodeCallback, single: Boolean) {
        this.callback = callback
        this.single = single
        deliver()
    }

    fun resume() {
        resumed = true
        deliver()
    }

    fun pause() {
        resumed = false
    }

    private fun deliver() {
        val code = System.getProperty("app.scan.code") ?: return
        if (!resumed || callback == null) return
        Handler(Looper.getMainLooper()).post {
            val target = callback ?: return@post
            if (!resumed) return@post
            if (single) callback = null
            target.barcodeResult(BarcodeResult(Result(code, null, null, BarcodeFormat.QR_CODE), null))
        }
    }
}
