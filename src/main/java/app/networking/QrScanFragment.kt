/*
 * Scans QR codes continuously with the embedded barcode scanner once camera permission is granted,
 * and sends each new code's text to userService.addContact while a loading overlay is shown. On
 * success it opens the returned user in UserModalActivity and finishes the host activity; on
 * failure it hides the overlay and shows an error toast. lastScannedText suppresses repeated
 * decodes of the same code while a request is pending, and a main-thread handler clears it three
 * seconds after either result. The scanner resumes in onInitView and onContentShown and pauses in
 * onPause.
 */
package app.networking

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Localiser
import app.feature2.ResultCallback
import app.model.User2
import app.ui.binding.QrScanBinding
import app.util.IntentBuilder
import app.util.ToastUtils
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import io.aida.plato.activities.connects.UserModalActivity
import java.util.Arrays

class QrScanFragment : BaseBindingFragment<QrScanBinding>() {

    /**
     * Holds the code being handled, so identical continuous decodes are dropped until the delayed
     * reset.
     */
    private var lastScannedText: String = ""
    private lateinit var beepManager: BeepManager

    private fun resumeScanner() {
        startScanner()
    }

    private fun startScanner() {
        binding.scanner.resume()
    }

    private fun pauseScanner() {
        binding.scanner.pause()
    }

    override fun onInitView() {
        resumeScanner()
        revealContent()
    }

    override fun onContentShown() {
        startScanner()
    }

    override fun findViews() {
    }

    override fun setupViews() {
        themer.styleLoadingContainer(binding.loadingContainer, Arrays.asList(binding.loadingText), ArrayList())
        binding.progressWheel.setBarColor(themer.loadingBarColor())
        binding.progressWheel.spin()
        binding.scanner.setStatusText(localiser.getString("my_contacts.message.scan"))
    }

    override fun bindListeners() {
        // Permission is checked on each bindListeners call. Decoding starts only after permission
        // is granted, and a denial leaves the scanner with no callback.
        Dexter.withActivity(getActivity()).withPermission("android.permission.CAMERA").withListener(object : BasePermissionListener() {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                val cameraSettings = binding.scanner.barcodeView.cameraSettings
                cameraSettings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
                // Continuous decoding reports the same code repeatedly, which is why
                // BarcodeDecodeCallback compares results against lastScannedText.
                binding.scanner.decodeContinuous(BarcodeDecodeCallback(this@QrScanFragment))
            }
        }).check()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupViews reads the localiser, so it must be created here before the views are set up.
        localiser = Localiser(requireActivity(), level)
        beepManager = BeepManager(requireActivity())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        // The camera is paused before the superclass pause runs.
        pauseScanner()
        super.onPause()
    }

    override fun inflateBinding(inflater: LayoutInflater): QrScanBinding {
        return QrScanBinding.inflate(inflater)
    }


    class BarcodeDecodeCallback(private val fragment: QrScanFragment) : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // Results with null text are skipped.
            if (result.text != null) {
                // Ignore blank codes and repeats of the code currently being handled
                if (!result.text.trim().isBlank() && result.text != fragment.lastScannedText) {
                    fragment.lastScannedText = result.text
                    fragment.beepManager.playBeepSoundAndVibrate()
                    fragment.binding.loadingContainer.visibility = View.VISIBLE
                    // The raw scanned text is sent as the contact to add.
                    fragment.userService.addContact(
                        fragment.lastScannedText, AddContactCallback(fragment)
                    )
                }
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}

        class AddContactCallback(private val fragment: QrScanFragment) : ResultCallback<Any>() {
            override fun onSuccess(data: Any) {
                addContactAndOpen(data as User2)
            }

            override fun onFailure(errors: List<*>?) {
                // When the fragment is detached, nothing is done, including the reset of
                // lastScannedText.
                if (fragment.isAttached()) {
                    fragment.binding.loadingContainer.visibility = View.GONE
                    // Allow the same code to be scanned again after a short delay
                    Handler(Looper.getMainLooper()).postDelayed(
                        { clearScannedTextOnError(fragment) }, 3000
                    )
                    // The toast appears at once, while the scan lock lifts three seconds later.
                    ToastUtils.showError(fragment.activity, fragment.localiser.getString("my_contacts.message.qr_error"))
                }
            }

            /**
             * The user is passed to the modal as its toString form under "user". The host activity
             * is finished right after the modal starts.
             */
            fun addContactAndOpen(data: User2) {
                if (fragment.isAttached()) {
                    fragment.binding.loadingContainer.visibility = View.GONE
                    // The posted reset still runs after the activity finishes and keeps a
                    // reference to the fragment until it fires.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { clearScannedTextOnSuccess(fragment) }, 3000
                    )
                    val intent = Intent(fragment.context, UserModalActivity::class.java)
                    IntentBuilder(intent).withLevel(fragment.level).putString("user", data.toString()).build()
                    ToastUtils.showSuccess(fragment.activity, fragment.localiser.getString("my_contact.message.add_success"))
                    val context = fragment.activity
                    context?.startActivity(intent)
                    val activity = fragment.activity
                    activity?.finish()
                }
            }

            /**
             * Resets the lock so the same code can be scanned again; clearScannedTextOnSuccess
             * does the same thing.
             */
            private fun clearScannedTextOnError(fragment: QrScanFragment) {
                fragment.lastScannedText = ""
            }
            private fun clearScannedTextOnSuccess(fragment: QrScanFragment) {
                fragment.lastScannedText = ""
            }
        }
    }
}
