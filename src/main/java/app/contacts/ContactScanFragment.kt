/*
 * Scans QR or barcodes with the camera, looks each code up as a user, and either opens the
 * add-contact modal or reports that the contact already exists. onCreate reads the fragment
 * arguments and builds the services. setupClickListeners asks for camera permission, and once it
 * is granted, continuous decoding begins. Each decode goes to BarcodeResultListener, which skips a
 * code equal to lastResult, beeps, shows the loading overlay and starts the search.
 * ContactSaveCallback then hides the overlay, schedules lastResult to be reset after 3 seconds,
 * and opens the modal, shows a toast, or does both. The scanner is resumed in onInitView and
 * onContentShown and paused in onPause.
 */
package app.contacts

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.single.BasePermissionListener
import app.chat.ui.BaseBindingFragment
import app.chat.ui.Localiser
import app.feature2.MyContactsFeature
import app.feature2.ResultCallback
import app.model.Registration
import app.model.User2
import app.ui.binding.QrScanBinding
import io.aida.plato.activities.my_contacts.AddContactModalActivity
import app.util.IntentBuilder
import app.util.ToastUtils
import app.json.JsonBuilder
import app.json.JsonParser
import java.util.Arrays

class ContactScanFragment : BaseBindingFragment<QrScanBinding>() {

    /**
     * Assigned in onCreate, before the listener can use it.
     */
    private lateinit var beepManager: BeepManager

    /**
     * Holds the code handled most recently. Continuous decoding reports the same code on frame
     * after frame while it stays in view, so matching text is ignored until this is reset after a
     * lookup finishes.
     */
    private var lastResult: String = ""

    /**
     * Read from the fragment arguments in onCreate; exhibitorId is optional.
     */
    private lateinit var featureId: String
    private var exhibitorId: String? = null

    private lateinit var myContactsService: MyContactsFeature

    private fun startScanner() {
        binding.scanner.resume()
    }

    private fun pauseScanner() {
        binding.scanner.pause()
    }

    private fun prepareScanner() {
        startScanner()
    }

    /**
     * Starts the camera preview and shows the content, but decoding only begins once camera
     * permission is granted.
     */
    override fun onInitView() {
        prepareScanner()
        revealContent()
    }

    override fun onContentShown() {
        startScanner()
    }

    override fun hideLoading() {

    }


    /**
     * Themes the loading overlay, sets its progress bar spinning, and puts the translated scan
     * prompt on the scanner.
     */
    override fun applyTheme() {
        themer.themeViews(binding.loadingContainer, Arrays.asList(binding.loadingText), ArrayList())
        binding.progressView.setBarColor(themer.accentColor())
        binding.progressView.spin()
        val title = localiser.translate("my_contacts.message.scan")
        binding.scanner.setStatusText(title)
    }

    /**
     * This is where camera permission is requested. If it is not granted, no decode callback is
     * ever registered.
     */
    override fun setupClickListeners() {
        // Prompt user to provide camera permission if not already granted
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(object : BasePermissionListener() {
                    // Focus mode is set before decodeContinuous so that decoding runs with
                    // continuous focus.
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        // set the focus mode
                        binding.scanner.barcodeView.cameraSettings.focusMode = CameraSettings.FocusMode.CONTINUOUS

                        // start scanning code
                        binding.scanner.decodeContinuous(BarcodeResultListener(this@ContactScanFragment))
                    }

                }).check()
    }

    /**
     * feature_id must be present in the arguments, otherwise the !! throws. exhibitor_id may be
     * missing, but the arguments bundle itself must exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // get values from the fragment arguments
        featureId = arguments?.getString("feature_id")!!
        exhibitorId = arguments!!.getString("exhibitor_id")

        // initialize values
        localiser = Localiser(requireActivity(), level)
        beepManager = BeepManager(requireActivity())
        // The service is scoped to featureId and level; the same instance both searches codes and
        // finds existing contacts.
        myContactsService = MyContactsFeature(requireActivity(), featureId, level)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        // Pausing touches the binding, so it only happens while the fragment is attached.
        if (isAttached()) {
            pauseScanner()
        }
        super.onPause()
    }

    override fun inflateBinding(inflater: LayoutInflater): QrScanBinding {
        return QrScanBinding.inflate(inflater)
    }

    /**
     * A nested class rather than an inner one, so it reaches the fragment's private state through
     * the explicit reference.
     */
    internal class BarcodeResultListener(private val fragment: ContactScanFragment) : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // For example, if code X is decoded on three frames in a row, the first sets
            // lastResult to X and searches, and the next two match and return early. A different
            // code Y is handled straight away.
            if (result.text != null && result.text != fragment.lastResult) {
                fragment.lastResult = result.text
                fragment.beepManager.playBeepSoundAndVibrate()

                // show loading dialog
                fragment.binding.loadingContainer.setVisibility(View.VISIBLE)

                // search Contacts using Feature2
                fragment.myContactsService.searchContacts(fragment.lastResult, ContactSaveCallback(fragment))
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}

        /**
         * A success must carry a User2, because onSuccess casts to it and any other type throws.
         */
        private class ContactSaveCallback(private val fragment: ContactScanFragment) : ResultCallback<Any>() {
            override fun onSuccess(responseData: Any) {
                addContact(responseData as User2)
            }

            override fun onFailure(data: List<*>?) {
                // The result can arrive after the fragment has detached; the guard prevents
                // touching the binding or activity then.
                if (!fragment.isAttached()) return
                fragment.binding.loadingContainer.setVisibility(View.GONE)
                // lastResult is reset 3000 ms after a failure, so the same code is ignored during
                // that time and can be retried afterwards.
                Handler(Looper.getMainLooper()).postDelayed({
                    clearLastResult(fragment)
                }, 3000)

                // show error message
                val messageText = fragment.localiser.translate("my_contacts.message.qr_error")
                ToastUtils.show(fragment.activity, messageText)
            }

            fun addContact(data: User2) {
                if (!fragment.isAttached()) return

                fragment.binding.loadingContainer.setVisibility(View.GONE)
                // The same 3-second window stops the code still in front of the camera from
                // reopening the modal straight away.
                Handler(Looper.getMainLooper()).postDelayed({
                    clearLastResultLater(fragment)
                }, 3000)

                // Check if the user already exists as a contact
                var contactGid = data.id + (fragment.exhibitorId ?: "")
                // A null result means this user is not yet a contact under this key.
                var contact = fragment.myContactsService.findItem(contactGid) as Registration?
                if (contact == null) {
                    // The new contact gets category -1, which ContactListAdapter shows with no
                    // badge.
                    val json = JsonBuilder()
                            .putObject("user", JsonParser.parseObject(data.toString()))
                            .putString("notes", "")
                            .putInt("category", -1)
                            .build()
                    contact = Registration(json)

                    // show the Add Contact Modal
                    val intent = Intent(fragment.activity, AddContactModalActivity::class.java)
                    // The extras match those sent when a row is tapped in ContactListAdapter, so
                    // the modal gets the same input from either path.
                    IntentBuilder(intent)
                            .level(fragment.level)
                            .put("contact", contact.toString())
                            .put("feature_id", fragment.featureId)
                            .put("exhibitor_id", fragment.exhibitorId)
                            .build()
                    fragment.requireActivity().startActivity(intent)
                } else {
                    // display a message to the user saying that the contact already exists
                    val messageText = fragment.localiser.translate("my_contacts.message.already_exists")
                    ToastUtils.show(fragment.activity, messageText)
                }
            }

            private fun clearLastResult(fragment: ContactScanFragment) {
                fragment.lastResult = ""
            }

            /**
             * Does the same reset as clearLastResult; it is used on the success path.
             */
            private fun clearLastResultLater(fragment: ContactScanFragment) {
                fragment.lastResult = ""
            }
        }

    }

}
