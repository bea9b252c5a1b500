/*
 * Reads the task and challenge from JSON arguments and runs a continuous camera scan once the
 * camera permission is granted. Each new decoded text is checked against the task's QR text: a
 * match saves a ChallengeProgress marking the task complete and finishes the activity, and a
 * mismatch shows an error. lastScanned filters repeated reports of the same code and is cleared
 * three seconds after a mismatch, so that code can be refused again. The scanner is resumed on
 * init and each time the content is shown, and paused in onPause.
 */
package qrcode

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import app.chat.ui.BaseBindingFragment
import app.feature2.ChallengeAnswerFeature
import app.json.JsonBuilder
import app.json.JsonParser
import app.model.Challenge
import app.model.ChallengeProgress
import app.model.ChallengeTask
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
import java.util.Date

/**
 * The QR code task of a challenge: scanning the code the task names completes the task (saved
 * like the other tasks' answers) and closes the sheet; any other code is refused and can be
 * followed by another scan.
 */
class QrCodeModalFragment : BaseBindingFragment<QrScanBinding>() {

    private lateinit var task: ChallengeTask
    private lateinit var answers: ChallengeAnswerFeature
    private lateinit var beepManager: BeepManager
    /**
     * Text of the last code acted on; continuous decoding can report the same code again and
     * again, so equal text is skipped.
     */
    private var lastScanned: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        task = ChallengeTask(JsonParser.parse(args.getString("challenge_task")!!))
        val challenge = Challenge(JsonParser.parse(args.getString("challenge")!!))
        answers = ChallengeAnswerFeature(requireActivity(), level, args.getString("feature_id")!!, challenge.identity)
        // Gives sound and vibration feedback on each accepted scan.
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
        binding.scanner.setStatusText(localiser.getString("challenge_task.labels.qr_code"))
    }

    override fun bindListeners() {
        // Decoding starts only in the granted branch; without the permission the scanner never
        // calls back.
        Dexter.withActivity(activity).withPermission(android.Manifest.permission.CAMERA).withListener(object : BasePermissionListener() {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                binding.scanner.barcodeView.cameraSettings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
                binding.scanner.decodeContinuous(object : BarcodeCallback {
                    override fun barcodeResult(result: BarcodeResult) {
                        // Null or blank text and a repeat of lastScanned return before the beep.
                        val text = result.text ?: return
                        if (text.isBlank() || text == lastScanned) return
                        lastScanned = text
                        beepManager.playBeepSoundAndVibrate()
                        onCodeScanned(text)
                    }

                    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
                })
            }
        }).check()
    }

    private fun onCodeScanned(text: String) {
        // Both sides are trimmed, so " ABC" and "ABC " match; a task without QR text never
        // matches, since a String is never equal to null.
        if (text.trim() != task.getQrCodeText()?.trim()) {
            ToastUtils.showError(activity, localiser.getString("my_contacts.message.qr_error"))
            // Waiting 3000 ms before clearing stops the same wrong code from raising the error on
            // every report.
            Handler(Looper.getMainLooper()).postDelayed({ lastScanned = "" }, 3000)
            return
        }
        // The timestamp is in whole seconds, so 12_345 ms becomes 12.
        val json = JsonBuilder()
            .put("challenge_task_id", task.id)
            .put("is_complete", true)
            .put("timestamp", Date().time / 1000)
            .build()
        answers.saveItem(ChallengeProgress(json))
        requireActivity().finish()
    }

    override fun onPause() {
        // hasBinding guards the case where the view is already gone when the pause comes.
        if (hasBinding()) binding.scanner.pause()
        super.onPause()
    }
}
