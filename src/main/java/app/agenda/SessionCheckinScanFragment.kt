/*
 * onCreate reads the session and feature ids from the arguments. bindListeners asks for the camera
 * permission and, once it is granted, starts continuous decoding. Each new non-blank code plays a
 * beep and goes to checkIn, which shows the loading overlay while the repository sends and caches
 * the check-in. lastScanned holds back repeat reads of one code, and a refusal clears it after
 * three seconds. The scanner resumes when the view is set up or shown, and pauses in onPause.
 */
package app.agenda

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import app.chat.ui.BaseBindingFragment
import app.feature2.CheckinRepository
import app.feature2.ItemCallback
import app.json.JsonBuilder
import app.model.CheckinSession
import app.ui.binding.QrScanBinding
import app.util.ToastUtils
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener

/**
 * Checks the signed-in user in to a session ("item_id" of the agenda "feature_id") by scanning
 * the session's check-in code. A stored check-in answers the host with RESULT_OK and closes it;
 * a refused code can be scanned again after a short pause.
 */
class SessionCheckinScanFragment : BaseBindingFragment<QrScanBinding>() {

    private lateinit var checkins: CheckinRepository
    private lateinit var beepManager: BeepManager
    private lateinit var sessionId: String

    /** The code being sent; a repeat read of it is ignored until the answer has come. */
    private var lastScanned: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Both ids are required; a missing argument throws here.
        sessionId = args.getString("item_id")!!
        checkins = CheckinRepository(requireActivity(), args.getString("feature_id")!!, level)
        beepManager = BeepManager(requireActivity())
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): QrScanBinding {
        return QrScanBinding.inflate(layoutInflater)
    }

    override fun onInitView() {
        binding.scanner.resume()
        revealContent()
    }

    override fun onContentShown() {
        binding.scanner.resume()
    }

    override fun setupViews() {
        themer.styleLoadingContainer(binding.loadingContainer, listOf(binding.loadingText), ArrayList())
        binding.progressWheel.setBarColor(themer.loadingBarColor())
        binding.progressWheel.spin()
        binding.scanner.setStatusText(localiser.getString("session.labels.checkin"))
    }

    override fun bindListeners() {
        Dexter.withActivity(activity).withPermission(android.Manifest.permission.CAMERA).withListener(object : BasePermissionListener() {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                binding.scanner.barcodeView.cameraSettings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
                binding.scanner.decodeContinuous(object : BarcodeCallback {
                    override fun barcodeResult(result: BarcodeResult) {
                        val text = result.text ?: return
                        // A read equal to lastScanned is dropped, so holding the camera on one
                        // code sends it only once until a refusal clears the value.
                        if (text.isBlank() || text == lastScanned) return
                        lastScanned = text
                        beepManager.playBeepSoundAndVibrate()
                        checkIn(text)
                    }

                    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
                })
            }
        }).check()
    }

    private fun checkIn(code: String) {
        binding.loadingContainer.visibility = View.VISIBLE
        // The check-in carries the scanned code as "checkin_code" and this screen's session as
        // "session_id".
        val checkin = CheckinSession(JsonBuilder().put("checkin_code", code).put("session_id", sessionId).build())
        checkins.sendAndCache(checkin, object : ItemCallback<String>() {
            override fun onSuccess(code: Int, result: String) {
                // The answer can arrive after the view is gone, so nothing is touched once the
                // fragment is detached.
                if (!isAttached) return
                binding.loadingContainer.visibility = View.GONE
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }

            override fun onError(code: Int, errors: List<String>?) {
                if (!isAttached) return
                binding.loadingContainer.visibility = View.GONE
                ToastUtils.showError(activity, localiser.getString("my_contacts.message.qr_error"))
                // Clearing lastScanned 3000 ms later lets the same code be read again. Without it,
                // a refused code could not be retried while this screen stays open.
                Handler(Looper.getMainLooper()).postDelayed({ lastScanned = "" }, 3000)
            }
        })
    }

    override fun onPause() {
        // The scanner is paused only while a binding exists, since onPause can run after the view
        // is gone.
        if (hasBinding()) binding.scanner.pause()
        super.onPause()
    }
}
