/*
 * Asks for the camera permission, then scans a single QR code with the layout's scanner and
 * returns the trimmed text to the caller under "data" with RESULT_OK. If the permission is
 * refused, nothing is scanned.
 */
package io.aida.plato.components.search

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.QrScanBinding
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener

/**
 * Scans one QR code and hands its text back to the caller as the "data" extra (RESULT_OK).
 * Closing without a scan returns RESULT_CANCELED.
 */
class ScanQrCodeModalActivity : AppCompatActivity() {

    private lateinit var binding: QrScanBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = QrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Dexter.withActivity(this).withPermission("android.permission.CAMERA").withListener(object : BasePermissionListener() {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                // decodeSingle delivers one decoding and then stops, so the activity finishes
                // after the first code that is not blank.
                binding.scanner.decodeSingle(object : BarcodeCallback {
                    override fun barcodeResult(result: BarcodeResult) {
                        val text = result.text
                        // A blank result sets no result and leaves the activity open.
                        if (text.isNullOrBlank()) {
                            return
                        }
                        setResult(RESULT_OK, Intent().putExtra("data", text.trim()))
                        finish()
                    }

                    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
                })
            }
        }).check()
    }

    override fun onResume() {
        super.onResume()
        // The camera preview follows the activity's lifecycle: it resumes here, and onPause pauses
        // it before the activity itself pauses.
        binding.scanner.resume()
    }

    override fun onPause() {
        binding.scanner.pause()
        super.onPause()
    }
}
