/*
 * Runs a continuous QR scanner that submits each newly read code through RevokeRequest for one
 * offline game medal and returns the resulting user list to the host activity. onCreate parses the
 * medal JSON from the arguments and builds the request and beep helpers, and the later view
 * callbacks depend on these. bindListeners asks for camera permission and starts decoding only
 * after it is granted. Each accepted code beeps, shows the loading overlay and calls submit with
 * the medal's game and medal ids. Success sets RESULT_OK with a SCAN_RESULT extra and finishes the
 * activity; an error shows a toast and lets the same code be read again after three seconds.
 */
package app.medals.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.feature2.RevokeRequest
import app.feature2.ResultCallback
import app.json.JsonParser
import app.model.Achievement
import app.model.UserList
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
import org.json.JSONObject

class QrScannerFragment : BaseBindingFragment<QrScanBinding>() {
    private lateinit var gameMedal: Achievement
    private lateinit var gamesService: RevokeRequest
    private lateinit var beepManager: BeepManager
    /**
     * Holds the last code submitted. A read equal to it is ignored, so a QR code held in front of
     * the camera is sent only once until a callback clears this back to empty after the delay.
     */
    private var lastScanned: String = ""
    private lateinit var featureId: String

    /**
     * featureId is force-unwrapped, so the arguments must carry feature_id or this throws.
     * gameMedal is set only when game_medal is present; otherwise the activity is asked to finish.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments: Bundle? = arguments
        featureId = arguments?.getString("feature_id")!!
        val medal: String? = arguments.getString("game_medal")
        if (medal != null) {
            val node: JSONObject = JsonParser.parse(medal)
            gameMedal = Achievement(node)
        } else requireActivity().finish()
        setLocaliser(Localiser(requireActivity(), level))
        beepManager = BeepManager(requireActivity())
        gamesService = RevokeRequest(requireActivity(), featureId, level)
    }

    override fun onInitView() {
        startCamera()
        revealContent()
    }

    /**
     * Scanning resumes each time the content becomes visible, which pairs with the pause in
     * onPause.
     */
    override fun onContentShown() {
        resumeScanning()
    }

    fun onScanReset() {
    }
    /**
     * Styles the loading overlay with the theme colours, starts the progress bar spinning and sets
     * the scanner's prompt text.
     */
    override fun setupViews() {
        val themer: Themer = themer
        val loadingContainer: View = binding.loadingContainer
        themer.applyStyle(loadingContainer, listOf(binding.loadingText), ArrayList())
        binding.progressBar.setBarColor(themer.getIconColor())
        binding.progressBar.spin()

        binding.scannerView.setStatusText(localiser.getString("offline_game.message.scan"))
    }

    override fun inflateBinding(inflater: LayoutInflater): QrScanBinding {
        return QrScanBinding.inflate(inflater)
    }

    override fun bindListeners() {
        // Scanning starts only inside onPermissionGranted. If the camera permission is refused, no
        // decode callback is installed and the scanner stays idle.
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : BasePermissionListener() {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    // Enable continuous focus mode
                    binding.scannerView.barcodeView.cameraSettings
                        .setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
                    binding.scannerView.decodeContinuous(object : BarcodeCallback {
                        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
                        }

                        override fun barcodeResult(result: BarcodeResult) {
                            if (result.text != null) {
                                // Blank reads and repeats of lastScanned are dropped; for example,
                                // the same code decoded on consecutive frames triggers only one
                                // submit.
                                if (!result.text.trim().isBlank() && result.text != lastScanned) {
                                    lastScanned = result.text
                                    beepManager.playBeepSoundAndVibrate()

                                    binding.loadingContainer.visibility = View.VISIBLE
                                    val gameId: String = gameMedal.offlineGameId
                                    val medalId: String = gameMedal.id
                                    val comment: String = ""
                                    gamesService.submit(gameId,
                                        medalId,
                                        comment,
                                        lastScanned,
                                        object : ResultCallback<UserList>() {
                                            override fun onError(errors: List<String>?) {
                                                // Callbacks can arrive after the fragment has been
                                                // detached. The isAttached check keeps them from
                                                // touching the binding or calling requireActivity,
                                                // which throws when no activity is attached.
                                                if (isAttached) {
                                                    binding.loadingContainer.visibility = View.GONE
                                                    // Clearing lastScanned three seconds later lets the
                                                    // user scan the same code again after a failed
                                                    // submit.
                                                    Handler(Looper.getMainLooper())
                                                        .postDelayed({ -> onScanError() }, 3000L)
                                                    ToastUtils.show(
                                                        activity,
                                                        localiser.getString("my_contacts.message.qr_error")
                                                    )
                                                }
                                            }

                                            override fun onSuccess(result: UserList) {
                                                if (isAttached) {
                                                    binding.loadingContainer.visibility = View.GONE
                                                    // The host activity receives the user list as a
                                                    // string under SCAN_RESULT and is finished right
                                                    // after the result is set.
                                                    Handler(Looper.getMainLooper())
                                                        .postDelayed(Runnable { onScanSucceeded() }, 3000L)
                                                    val response: Intent = Intent()
                                                    val result: String = result.toString()
                                                    response.putExtra("SCAN_RESULT", result)
                                                    requireActivity().setResult(Activity.RESULT_OK, response)
                                                    requireActivity().finish()
                                                }
                                            }

                                            // These helpers live on the callback object but write
                                            // the fragment's lastScanned; the delayed runnables
                                            // call them.
                                            fun onScanError() {
                                                lastScanned = ""
                                            }

                                            fun onScanSucceeded() {
                                                lastScanned = ""
                                            }
                                        })
                                }
                            }
                        }
                    })
                }
            }).check()
    }
    private fun startCamera() {
        resumeScanning()
    }

    private fun resumeScanning() {
        binding.scannerView.resume()
    }

    private fun pauseScanning() {
        binding.scannerView.pause()
    }

    /**
     * Pausing before super.onPause stops the scanner view while the fragment leaves the
     * foreground. The isAttached check skips this when the fragment has no activity.
     */
    override fun onPause() {
        if (isAttached) pauseScanning()
        super.onPause()
    }
}
