/*
 * Lets the user trim a video given in the video_uri_path extra to at most trim_time seconds, 20 if
 * that extra is absent, writing into a new .mp4 file. onCreate inflates the binding and themes the
 * trimmer's cancel and done buttons. It then configures the trimmer view with the maximum
 * duration, this activity as its listener and the output file. The trimmer reports back through
 * the VideoTrimListener callbacks, which show or hide the controls layout and, on completion, set
 * the result and finish.
 */
package io.aida.plato.activities.timeline

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import app.chat.ui.OrganisationActivity
import app.ui.binding.VideoTrimmerViewBinding
import io.aida.plato.R
import trimmer.VideoTrimListener
import app.utils.FileUtils
import app.util.ImageUtils
import views.ViewUtils

class VideoTrimmerActivity : OrganisationActivity(), VideoTrimListener {
    private lateinit var binding: VideoTrimmerViewBinding

    /**
     * controlsLayout serves as the progress display: shown here and hidden again on error or
     * completion.
     */
    override fun showProgress() {
        binding.controlsLayout.visibility = View.VISIBLE
    }

    override fun onTrimError(what: Int, extra: Int) {
        binding.controlsLayout.visibility = View.GONE
        Toast.makeText(this, "error while previewing video", Toast.LENGTH_SHORT)
            .show()
    }

    override fun onTrimStarted() {
    }

    /**
     * A null URI means trimming failed. The activity finishes either way, but only a non-null URI
     * sets RESULT_OK, carrying the URI as the intent data and under video_path and video_uri.
     */
    override fun onTrimComplete(uri: Uri?) {
        binding.controlsLayout.visibility = View.GONE
        if (uri == null) {
            Toast.makeText(this, "failed trimming", Toast.LENGTH_SHORT)
                .show()
        } else {
            val intent =
                Intent(Intent.ACTION_VIEW, uri)
            intent.putExtra("video_path", uri.path)
            intent.putExtra("video_uri", uri)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    override fun initViews() {
    }

    private fun bindData() {
        val cancelButton: Button = binding.videoTrimmer.findViewById(R.id.o4l_cancel_trim)
        val okButton = binding.videoTrimmer.findViewById<ImageView>(R.id.o4l_done_trimming)
        themer.themeButtons(ViewUtils.asList(cancelButton))
        okButton.setImageBitmap(ImageUtils.tintedBitmap(this, R.drawable.ic_post_done, themer.accentColor()))
    }

    override fun setupListeners() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = VideoTrimmerViewBinding.inflate(layoutInflater)
        val view = binding.root
        applyInsets(view)
        setContentView(binding.root)
        bindData()

        val uri = intent?.getParcelableExtra<Uri>("video_uri_path")
        // getIntExtra falls back to 20, so duration is null only when the intent itself is null.
        // Seconds are turned into milliseconds below, so 20 becomes 20000.
        val duration = intent?.getIntExtra("trim_time", 20)

        if (uri == null || duration == null) {
            finish()
            return
        }

        binding.videoTrimmer.setMaxDurationInMs(duration * 1000)
        binding.videoTrimmer.setOnK4LVideoListener(this)
        // A fresh .mp4 file created through FileUtils for the current level receives the trimmed
        // output.
        val outputFile = FileUtils.createFile(
            this,
            level,
            ".mp4"
        )

        binding.videoTrimmer.setDestinationFile(outputFile!!)
        binding.videoTrimmer.setVideoURI(uri)
        binding.videoTrimmer.setVideoInformationVisibility(true)
    }
}
