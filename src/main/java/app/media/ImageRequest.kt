package app.media

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton

/**
 * Plays one audio clip (a URL or a local file) from a play/pause button put into a container.
 * The clip is prepared on first play; cancel (or stop and release) drops the button's player, so a
 * recycled row never plays the clip of the note it showed before.
 */
class ImageRequest {

    private var context: Context? = null
    private var uri: Uri? = null
    private var player: MediaPlayer? = null
    private var button: ImageButton? = null

    fun load(context: Context, uri: Uri): ImageRequest {
        this.context = context.applicationContext
        this.uri = uri
        return this
    }

    /** Replaces the container's views with the play/pause button. */
    fun into(container: ViewGroup, inflater: LayoutInflater): ImageRequest {
        container.removeAllViews()
        val playButton = ImageButton(inflater.context)
        playButton.setImageResource(android.R.drawable.ic_media_play)
        playButton.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        playButton.setOnClickListener { toggle() }
        container.addView(playButton)
        button = playButton
        return this
    }

    private fun toggle() {
        val current = player
        when {
            current == null -> start()
            current.isPlaying -> {
                current.pause()
                button?.setImageResource(android.R.drawable.ic_media_play)
            }
            else -> {
                current.start()
                button?.setImageResource(android.R.drawable.ic_media_pause)
            }
        }
    }

    private fun start() {
        val ctx = context ?: return
        val source = uri ?: return
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            )
            mediaPlayer.setDataSource(ctx, source)
            mediaPlayer.setOnPreparedListener {
                it.start()
                button?.setImageResource(android.R.drawable.ic_media_pause)
            }
            mediaPlayer.setOnCompletionListener {
                button?.setImageResource(android.R.drawable.ic_media_play)
            }
            mediaPlayer.setOnErrorListener { _, _, _ ->
                release()
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            release()
        }
    }

    fun stop() {
        player?.let {
            try {
                if (it.isPlaying) it.stop()
            } catch (e: IllegalStateException) {
            }
        }
        button?.setImageResource(android.R.drawable.ic_media_play)
    }

    fun release() {
        player?.release()
        player = null
    }

    /** Stops the clip and forgets the button, for a row that is bound to another note. */
    fun cancel() {
        stop()
        release()
        button?.setOnClickListener(null)
        button = null
    }
}
