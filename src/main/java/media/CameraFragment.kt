/*
 * Starts the device's camera app to record a video as soon as the fragment is created. It then
 * copies the recording into the host's cache and finishes the host, with the file path or with
 * RESULT_CANCELED.
 */
package media

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import java.io.File

/**
 * Records a video with the device's camera app, at most "max_video_length" seconds long (0: no
 * limit), and hands the recording back to the hosting Activity as its "video_path" result.
 */
class CameraFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the fragment is recreated, the capture is already running and its result is still
        // awaited, so the camera is not opened a second time.
        if (savedInstanceState != null) return
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // A missing argument reads as 0, which leaves the camera app without a limit.
        val maxLength = arguments?.getInt("max_video_length") ?: 0
        if (maxLength > 0) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxLength)
        startActivityForResult(intent, RECORD_VIDEO)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val host = activity ?: return
        val uri = data?.data
        // Another request code, a cancelled capture or a result without a Uri all end as
        // RESULT_CANCELED.
        if (requestCode != RECORD_VIDEO || resultCode != Activity.RESULT_OK || uri == null) {
            host.setResult(Activity.RESULT_CANCELED)
        } else {
            // The name carries the current time in milliseconds, so each recording gets its own
            // file.
            val file = File(host.cacheDir, "video_${System.currentTimeMillis()}.mp4")
            host.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            host.setResult(Activity.RESULT_OK, Intent().putExtra("video_path", file.absolutePath))
        }
        // The host finishes in every case.
        host.finish()
    }

    companion object {
        private const val RECORD_VIDEO = 1

        @JvmStatic
        fun newInstance(bundle: Bundle): CameraFragment = CameraFragment().apply { arguments = bundle }
    }
}
