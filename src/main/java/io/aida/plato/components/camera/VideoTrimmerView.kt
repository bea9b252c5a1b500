/*
 * Builds its whole UI in code: a video preview above a time label, a start bar and an end bar, and
 * a row with cancel and done buttons. startMs and endMs are shared by the bars, playback and the
 * trim. The prepared callback sets them from the video's duration, each bar's listener keeps start
 * ≤ end and the span within maxDurationMs, and a polled runnable loops playback back at endMs. The
 * maximum should be set before the video prepares, because onPrepared reads it for the first end
 * point. The trim itself runs on a worker thread and reports back on the main thread.
 */
package io.aida.plato.components.camera

import android.app.Activity
import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import io.aida.plato.R
import trimmer.VideoTrimListener
import java.io.File
import java.nio.ByteBuffer
import java.util.Locale

/**
 * Previews a video and lets the user pick a part of it no longer than the maximum duration, with a
 * start and an end bar. Done copies that part's audio and video samples into the destination file
 * (no re-encoding; the cut starts at the key frame before the chosen start) and reports its Uri to
 * the listener. Cancel closes the hosting activity.
 */
class VideoTrimmerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val videoView = VideoView(context)
    private val infoText = TextView(context)
    private val startBar = SeekBar(context)
    private val endBar = SeekBar(context)
    private val cancelButton = Button(context)
    private val doneButton = ImageView(context)
    /**
     * This is a main-thread handler. It posts the playback watcher and brings trim results back to
     * the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var listener: VideoTrimListener? = null
    private var videoUri: Uri? = null
    private var destinationFile: File? = null
    /**
     * A value of 0 means no limit, which is why every check tests maxDurationMs > 0.
     */
    private var maxDurationMs = 0
    private var durationMs = 0
    /**
     * startMs and endMs are milliseconds into the source and also the progress of the two bars,
     * whose max is durationMs.
     */
    private var startMs = 0
    private var endMs = 0

    /**
     * Polls every 100 ms while the video plays; at or past endMs it pauses and rewinds to startMs.
     * It stops re-posting once playback is paused, and togglePlay posts it again on the next play.
     */
    private val stopAtEnd = object : Runnable {
        override fun run() {
            if (videoView.isPlaying && videoView.currentPosition >= endMs) {
                videoView.pause()
                videoView.seekTo(startMs)
            }
            if (videoView.isPlaying) handler.postDelayed(this, 100)
        }
    }

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val videoFrame = FrameLayout(context)
        videoFrame.addView(videoView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Weight 1 with zero height gives the video all the space left after the label, bars and
        // buttons.
        column.addView(videoFrame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        infoText.gravity = Gravity.CENTER
        column.addView(infoText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        column.addView(startBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        column.addView(endBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.gravity = Gravity.CENTER_VERTICAL
        cancelButton.id = R.id.o4l_cancel_trim
        cancelButton.setText(android.R.string.cancel)
        doneButton.id = R.id.o4l_done_trimming
        buttons.addView(cancelButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(doneButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        column.addView(buttons, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        // Runs once the video is ready. Both bars span the whole duration, and the first selection
        // runs from 0 to the smaller of the duration and the max. For example, a 90 000 ms video
        // with a 30 000 ms max selects 0 to 30 000.
        videoView.setOnPreparedListener { player ->
            durationMs = player.duration
            startBar.max = durationMs
            endBar.max = durationMs
            startMs = 0
            endMs = if (maxDurationMs > 0) minOf(durationMs, maxDurationMs) else durationMs
            startBar.progress = startMs
            endBar.progress = endMs
            updateInfo()
            videoView.seekTo(startMs)
        }
        videoView.setOnErrorListener { _, what, extra ->
            listener?.onTrimError(what, extra)
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog.
            true
        }
        videoView.setOnClickListener { togglePlay() }
        videoFrame.setOnClickListener { togglePlay() }

        startBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set in code, such as one bar updating the other, arrives with fromUser
                // false and is skipped. This keeps the two listeners from adjusting each other in
                // a loop.
                if (!fromUser) return
                startMs = progress
                if (endMs < startMs) endMs = startMs
                // Moving start drags end along. With a 30 000 ms max, start 50 000 and end 40 000
                // first lifts end to 50 000. Start 10 000 with end 60 000 pulls end down to 40
                // 000.
                if (maxDurationMs > 0 && endMs - startMs > maxDurationMs) endMs = startMs + maxDurationMs
                endBar.progress = endMs
                videoView.seekTo(startMs)
                updateInfo()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        endBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                endMs = progress
                if (startMs > endMs) startMs = endMs
                // This mirrors the start bar: end pulls start along to keep the span within the
                // max. The preview seeks to the end point so the user sees the last frame kept.
                if (maxDurationMs > 0 && endMs - startMs > maxDurationMs) startMs = endMs - maxDurationMs
                startBar.progress = startMs
                videoView.seekTo(endMs)
                updateInfo()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        cancelButton.setOnClickListener {
            // Playback stops before the hosting activity closes; this only happens when the
            // context is an Activity.
            videoView.stopPlayback()
            (context as? Activity)?.finish()
        }
        doneButton.setOnClickListener { trim() }
    }

    fun setMaxDurationInMs(maxDurationInMs: Int) {
        maxDurationMs = maxDurationInMs
    }

    fun setOnK4LVideoListener(listener: VideoTrimListener?) {
        this.listener = listener
    }

    fun setDestinationFile(file: File) {
        destinationFile = file
    }

    fun setVideoURI(uri: Uri) {
        videoUri = uri
        videoView.setVideoURI(uri)
    }

    fun setVideoInformationVisibility(visible: Boolean) {
        infoText.visibility = if (visible) VISIBLE else GONE
    }

    private fun togglePlay() {
        if (videoView.isPlaying) {
            videoView.pause()
        } else {
            // Play restarts from startMs when the position is outside the chosen span, for example
            // after the watcher has stopped at endMs.
            if (videoView.currentPosition < startMs || videoView.currentPosition >= endMs) videoView.seekTo(startMs)
            videoView.start()
            handler.post(stopAtEnd)
        }
    }

    private fun updateInfo() {
        infoText.text = "${formatTime(startMs)} - ${formatTime(endMs)} (${formatTime(endMs - startMs)})"
    }

    private fun formatTime(ms: Int): String {
        val seconds = ms / 1000
        // Shows minutes and seconds, truncated to whole seconds, so 75 500 ms shows as 01:15.
        // Minutes are not wrapped at an hour, so 3 700 000 ms shows 61:40.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    private fun trim() {
        // Without a source or a destination, tapping done does nothing.
        val source = videoUri ?: return
        val destination = destinationFile ?: return
        if (videoView.isPlaying) videoView.pause()
        // The button stays disabled until the result is posted back, so a second tap cannot start
        // another trim into the same file.
        doneButton.isEnabled = false
        listener?.onTrimStarted()
        listener?.showProgress()
        // Milliseconds become microseconds, the unit of MediaExtractor sample times.
        val from = startMs.toLong() * 1000
        val to = endMs.toLong() * 1000
        Thread {
            val result = try {
                copySamples(source, destination, from, to)
                Uri.fromFile(destination)
            } catch (e: Exception) {
                // Any failure deletes a partly written file and reports a null Uri through
                // onTrimComplete.
                destination.delete()
                null
            }
            // The button and the listener calls are handled back on the main thread.
            handler.post {
                doneButton.isEnabled = true
                listener?.onTrimComplete(result)
            }
        }.start()
    }

    /**
     * Copies the audio and video samples between fromUs and toUs into destination as an MP4,
     * timed from zero.
     */
    private fun copySamples(source: Uri, destination: File, fromUs: Long, toUs: Long) {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(context, source, null)
            muxer = MediaMuxer(destination.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // Maps each extractor track index to its muxer track index. Tracks that are neither
            // audio nor video are not selected, so they are not copied.
            val tracks = HashMap<Int, Int>()
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE declared by any kept
            // track, so a single sample fits in the buffer.
            var bufferSize = 1024 * 1024
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (!mime.startsWith("video/") && !mime.startsWith("audio/")) continue
                extractor.selectTrack(i)
                tracks[i] = muxer.addTrack(format)
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = maxOf(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                }
            }
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, source)
                // Carries over the source's rotation so the output plays upright.
                // setOrientationHint must be called before muxer.start().
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.toIntOrNull()?.let { muxer.setOrientationHint(it) }
            } finally {
                retriever.release()
            }
            muxer.start()
            // Seeks to the last sync sample at or before fromUs, because copying has to begin on a
            // key frame. The output may therefore start slightly before the chosen point.
            extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            val buffer = ByteBuffer.allocate(bufferSize)
            val info = MediaCodec.BufferInfo()
            // Holds the time of the first copied sample; subtracting it makes the output's
            // timeline start at 0.
            var firstUs = -1L
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                val timeUs = extractor.sampleTime
                // Reading stops at the first sample past toUs. Tracks are interleaved, so one
                // track's later sample ends the copy for all tracks.
                if (timeUs > toUs) break
                if (firstUs < 0) firstUs = timeUs
                val track = tracks[extractor.sampleTrackIndex]
                if (track != null) {
                    info.offset = 0
                    info.size = size
                    // maxOf keeps a sample that is read later but timed earlier than the first
                    // one, such as audio after a video key frame, from getting a negative time.
                    info.presentationTimeUs = maxOf(0L, timeUs - firstUs)
                    // Key-frame marks are carried over from the extractor's sync flag; every other
                    // sample is written with flags 0.
                    info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    muxer.writeSampleData(track, buffer, info)
                }
                extractor.advance()
            }
            // stop() finishes the MP4 file. The finally block releases the muxer and extractor
            // even when a step throws.
            muxer.stop()
        } finally {
            muxer?.release()
            extractor.release()
        }
    }

    override fun onDetachedFromWindow() {
        // Removes the playback watcher so it no longer posts after the view leaves the window.
        handler.removeCallbacks(stopAtEnd)
        super.onDetachedFromWindow()
    }
}
