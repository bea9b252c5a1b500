/*
 * Bridges page permission requests from a WebView to Android runtime permissions: it asks for them
 * through Dexter and answers the web request from the result. Geolocation prompts ask for fine
 * location and answer the GeolocationPermissions callback. Media requests keep only audio and
 * video capture, map them to RECORD_AUDIO and CAMERA, and are granted or denied by one of three
 * listener classes. Each listener holds the request or callback plus the outer client, whose
 * activity it uses for toasts. On refusal the listeners wait one second on the main looper, show a
 * toast, then deny, so the page gets its answer only after that delay.
 */
package app.webview

import app.util.ThreadUtils
import app.util.ToastUtils
import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener
import com.karumi.dexter.listener.single.BasePermissionListener

/**
 * The activity is used both to start Dexter checks and as the context for every toast, including
 * those shown by the nested listeners.
 */
class PermissionWebChromeClient(val activity: Activity) : WebChromeClient() {

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Any origin asking for location triggers a fine-location check, and the listener later
        // calls back with that same origin, so the answer is tied to the page that asked.
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(GeolocationPermissionListener(callback, origin, this)).check()
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request != null) {
            // The request is split in two: capture resources go on to a runtime check, and
            // everything else is kept only to name it in the denial toast. A request for audio,
            // video and some other resource grants at most audio and video, since the listeners
            // grant only the filtered list.
            val allowedResources = request.resources.filter {
                it == PermissionRequest.RESOURCE_AUDIO_CAPTURE || it == PermissionRequest.RESOURCE_VIDEO_CAPTURE
            }
            val deniedResources = request.resources.filter {
                it != PermissionRequest.RESOURCE_AUDIO_CAPTURE && it != PermissionRequest.RESOURCE_VIDEO_CAPTURE
            }
            if (allowedResources.isNotEmpty()) {
                // Request the necessary permission(s) if the PermissionRequest is compatible
                if (allowedResources.size == 2) {
                    // Two capture resources means camera and microphone are both needed, so both
                    // are checked together.
                    Dexter.withActivity(activity).withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    ).withListener(MediaPermissionsListener(request, allowedResources, this))
                        .check()
                } else {
                    // With one capture resource, its kind picks which single permission to check,
                    // and the listener grants exactly that one resource.
                    if (allowedResources[0] == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                        Dexter.withActivity(activity)
                            .withPermission(Manifest.permission.RECORD_AUDIO)
                            .withListener(AudioPermissionListener(request, allowedResources, this))
                            .check()
                    } else if (allowedResources[0] == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                        Dexter.withActivity(activity).withPermission(
                            Manifest.permission.CAMERA
                        )
                            .withListener(VideoPermissionListener(request, allowedResources, this))
                            .check()
                    }
                }
            } else {
                // Nothing compatible was asked for, so the request is refused at once, without any
                // runtime prompt.
                ToastUtils.show(activity, "Permission Denied " + deniedResources.joinToString(", "))
                request.deny()
            }
        }
    }



    /**
     * The toast is posted one second later on the main looper, and the resources it names are read
     * from the cancelled request inside apply.
     */
    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        request?.apply {
            Handler(Looper.getMainLooper()).postDelayed({
                ToastUtils.show(activity, "Permission request cancelled for ${resources.joinToString(", ")}")
            }, 1000)
        }
        super.onPermissionRequestCanceled(request)
    }

    /**
     * Answers a camera-only request: a granted permission grants the stored resource list, and a
     * refusal denies the whole request after a one-second delay.
     */
    class VideoPermissionListener(
        private val request: PermissionRequest,
        private val list: List<String>,
        private val webChromeClient: PermissionWebChromeClient
    ) :
        BasePermissionListener() {
        override fun onPermissionDenied(response: PermissionDeniedResponse) {
            // Display message to the user after a delay of 1000ms (1 second)
            Handler(Looper.getMainLooper()).postDelayed({
                ThreadUtils.runOnUiThread {
                    ToastUtils.show(
                        webChromeClient.activity,
                        "Permission Denied ${list.joinToString(", ")}. Please allow permissions for best experience"
                    )
                }
                // deny runs inside the delayed block, so the page waits about a second for the
                // refusal.
                request.deny()
            }, 1000)

        }

        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            request.grant(list.toTypedArray())
        }
    }

    /**
     * Follows the same flow as VideoPermissionListener but for the microphone check; list holds
     * only the audio capture resource.
     */
    class AudioPermissionListener(
        private val request: PermissionRequest,
        private val list: List<String>,
        private val webChromeClient: PermissionWebChromeClient
    ) :
        BasePermissionListener() {
        override fun onPermissionDenied(response: PermissionDeniedResponse) {
            // Display message to the user after a delay of 1000ms (1 second)
            Handler(Looper.getMainLooper()).postDelayed({
                ThreadUtils.runOnUiThread {
                    ToastUtils.show(
                        webChromeClient.activity,
                        "Permission Denied ${list.joinToString(", ")}. Please allow permissions for best experience"
                    )
                }
                request.deny()
            }, 1000)

        }

        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            request.grant(list.toTypedArray())
        }
    }

    class MediaPermissionsListener(
        private val request: PermissionRequest,
        private val list: List<String>,
        private val webChromeClient: PermissionWebChromeClient
    ) : BaseMultiplePermissionsListener() {
        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
            // A null report compares as not true, so it takes the denial branch like any partial
            // grant; for example, camera allowed but microphone refused denies both resources.
            if (report?.areAllPermissionsGranted() == true) {
                request.grant(list.toTypedArray())
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    ThreadUtils.runOnUiThread {
                        ToastUtils.show(
                            webChromeClient.activity,
                            "Permission Denied ${list.joinToString(", ")}. Please allow permissions for best experience"
                        )
                    }
                    request.deny()
                }, 1000)

            }
        }
    }

    /**
     * Relays the fine-location result to WebView's geolocation callback for one origin.
     */
    class GeolocationPermissionListener(
        private val callback: GeolocationPermissions.Callback,
        private val origin: String,
        private val webChromeClient: PermissionWebChromeClient
    ) : BasePermissionListener() {
        override fun onPermissionDenied(response: PermissionDeniedResponse) {

            // Display message to the user after a delay of 1000ms (1 second)
            Handler(Looper.getMainLooper()).postDelayed({
                ThreadUtils.runOnUiThread {
                    ToastUtils.show(
                        webChromeClient.activity,
                        "Please allow location permission for best experience"
                    )
                }
                // The third argument false asks WebView not to retain the decision beyond the
                // current page.
                callback.invoke(origin, false, false)
            }, 1000)

        }

        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            callback.invoke(origin, true, false)
        }

    }

}
