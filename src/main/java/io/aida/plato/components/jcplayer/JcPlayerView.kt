/*
 * Plays a list of JcAudio items one at a time through a single MediaPlayer, and shows the current
 * title with previous, play/pause and next buttons. start is the one way into playback: it
 * releases any earlier player, builds a new one and prepares it asynchronously, and that player's
 * callbacks drive the rest. currentAudio, mediaPlayer and playerReady are shared by every method,
 * and start and releasePlayer reset them together. When an audio finishes, the next one by index
 * in playlist starts, and the listener hears each change as a JcStatus.
 */
package io.aida.plato.components.jcplayer

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.audio.JcAudio
import app.audio.JcPlayerListener
import app.chat.ui.Themer
import app.defaults.Level

/**
 * A bar that plays a playlist of audios over android.media.MediaPlayer: the title of the current
 * audio with previous, play/pause and next buttons. Finishing an audio starts the next one; after
 * the last the listener hears onComplete.
 */
class JcPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)
    private val previousButton = ImageButton(context)
    private val playButton = ImageButton(context)
    private val nextButton = ImageButton(context)

    /**
     * The order here is the playback order; initPlaylist and removeAudio keep each audio's stored
     * position equal to its index here.
     */
    private val playlist = ArrayList<JcAudio>()
    private var currentAudio: JcAudio? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * False from the moment a player is created until its prepared callback runs; togglePlay
     * ignores taps while it is false.
     */
    private var playerReady = false
    private var listener: JcPlayerListener? = null
    private var playIconRes = android.R.drawable.ic_media_play

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        titleView.maxLines = 1
        // Zero width with weight 1 lets the title take whatever space the three buttons leave.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        previousButton.setImageResource(android.R.drawable.ic_media_previous)
        playButton.setImageResource(playIconRes)
        nextButton.setImageResource(android.R.drawable.ic_media_next)
        for (button in listOf(previousButton, playButton, nextButton)) {
            // A transparent background leaves only the icon visible.
            button.setBackgroundColor(0)
            addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        previousButton.setOnClickListener { previous() }
        playButton.setOnClickListener { togglePlay() }
        nextButton.setOnClickListener { next() }
    }

    fun setTheme(themer: Themer) {
        setBackgroundColor(themer.getCardColor())
        titleView.setTextColor(themer.getTextColor())
        for (button in listOf(previousButton, playButton, nextButton)) {
            button.setColorFilter(themer.getIconColor())
        }
    }

    /**
     * Shows the given drawable on the play/pause button.
     */
    fun setIconRes(res: Int) {
        playButton.setImageResource(res)
    }

    fun setPlayerListener(listener: JcPlayerListener?) {
        this.listener = listener
    }

    /**
     * Replaces the playlist. Each audio's position becomes its index in the new list.
     */
    fun initPlaylist(audios: List<JcAudio>, context: Context, level: Level, featureId: String) {
        playlist.clear()
        playlist.addAll(audios)
        for ((index, audio) in playlist.withIndex()) {
            audio.setPosition(index)
        }
    }

    fun getMyPlaylist(): List<JcAudio> = playlist

    fun getCurrentAudio(): JcAudio? = currentAudio

    /**
     * Drops the audio from the playlist; if it is playing, playback stops.
     */
    fun removeAudio(audio: JcAudio) {
        // releasePlayer runs while currentAudio still points at this audio, so the listener gets
        // onStop for it before it is cleared.
        if (audio == currentAudio) {
            releasePlayer()
            currentAudio = null
            setIconRes(playIconRes)
        }
        playlist.remove(audio)
        // Renumbers the list after the removal; removing the second of three audios leaves
        // positions 0 and 1.
        for ((index, item) in playlist.withIndex()) {
            item.setPosition(index)
        }
    }

    fun playAudio(audio: JcAudio, context: Context, level: Level, featureId: String) {
        start(audio)
    }

    fun disablePrevious() = setEnabled(previousButton, false)

    fun enablePrevious() = setEnabled(previousButton, true)

    fun disableNext() = setEnabled(nextButton, false)

    fun enableNext() = setEnabled(nextButton, true)

    private fun setEnabled(button: ImageButton, enabled: Boolean) {
        button.isEnabled = enabled
        // Disabled buttons are also dimmed to 40% opacity, so their state can be seen.
        button.alpha = if (enabled) 1f else 0.4f
    }

    private fun start(audio: JcAudio) {
        // At most one MediaPlayer exists at a time; the previous audio's onStop is sent here,
        // before currentAudio moves on.
        releasePlayer()
        currentAudio = audio
        titleView.text = audio.getTitle()
        val player = MediaPlayer()
        mediaPlayer = player
        playerReady = false
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        )
        // Playback, the pause icon and the PLAY callbacks wait for preparation, because a
        // MediaPlayer cannot start before it is prepared.
        player.setOnPreparedListener {
            playerReady = true
            it.start()
            setIconRes(android.R.drawable.ic_media_pause)
            listener?.onStatusChanged(status(audio, JcStatus.PlayState.PLAY))
            listener?.onPlay(status(audio, JcStatus.PlayState.PLAY))
        }
        player.setOnCompletionListener { onAudioFinished(audio) }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, which would advance to the next audio. currentAudio stays set, so a
        // later play tap restarts this same audio.
        player.setOnErrorListener { _, _, _ ->
            releasePlayer()
            setIconRes(playIconRes)
            listener?.onError(status(audio, JcStatus.PlayState.STOP))
            true
        }
        try {
            player.setDataSource(audio.getPath())
            // The PREPARING status reports 0 for both position and duration, because status reads
            // neither before preparation.
            listener?.onBuffer(status(audio, JcStatus.PlayState.PREPARING))
            player.prepareAsync()
        } catch (e: Exception) {
            releasePlayer()
            setIconRes(playIconRes)
            listener?.onError(status(audio, JcStatus.PlayState.STOP))
        }
    }

    private fun onAudioFinished(audio: JcAudio) {
        val index = playlist.indexOf(audio)
        // With three audios, finishing index 1 starts index 2. Finishing index 2, or an audio no
        // longer in the list (index -1), ends playback and reports onComplete.
        if (index >= 0 && index < playlist.size - 1) {
            start(playlist[index + 1])
        } else {
            releasePlayer()
            currentAudio = null
            setIconRes(playIconRes)
            listener?.onComplete()
        }
    }

    private fun togglePlay() {
        val audio = currentAudio
        val player = mediaPlayer
        // With no player, a tap starts the kept current audio (after an error) or else the first
        // in the list; an empty list does nothing.
        if (audio == null || player == null) {
            if (playlist.isNotEmpty()) {
                start(audio ?: playlist[0])
            }
            return
        }
        // Taps during preparation are dropped, since MediaPlayer does not allow pause or start
        // while it is preparing.
        if (!playerReady) {
            return
        }
        if (player.isPlaying) {
            player.pause()
            setIconRes(playIconRes)
            listener?.onPause(status(audio, JcStatus.PlayState.PAUSE))
        } else {
            player.start()
            setIconRes(android.R.drawable.ic_media_pause)
            listener?.onPlay(status(audio, JcStatus.PlayState.PLAY))
        }
    }

    private fun previous() {
        // When nothing plays, indexOf(null) is -1, so the button does nothing then; it also does
        // nothing on the first audio.
        val index = playlist.indexOf(currentAudio)
        if (index > 0) {
            start(playlist[index - 1])
        }
    }

    private fun next() {
        val index = playlist.indexOf(currentAudio)
        if (index >= 0 && index < playlist.size - 1) {
            start(playlist[index + 1])
        }
    }

    private fun status(audio: JcAudio, state: JcStatus.PlayState): JcStatus {
        val player = mediaPlayer
        // Position and duration are read only for PLAY and PAUSE, when the player is prepared;
        // STOP and PREPARING report 0 for both.
        val prepared = state == JcStatus.PlayState.PLAY || state == JcStatus.PlayState.PAUSE
        return JcStatus(
            audio,
            state,
            if (player != null && prepared) player.currentPosition else 0,
            if (player != null && prepared) player.duration else 0
        )
    }

    private fun releasePlayer() {
        val player = mediaPlayer ?: return
        // Cleared before stop and release, so no other method reaches this player once it is
        // released.
        mediaPlayer = null
        val audio = currentAudio
        try {
            player.stop()
        } catch (e: IllegalStateException) {
            // not started yet
        }
        // release runs whether or not stop succeeded.
        player.release()
        if (audio != null) {
            listener?.onStop(status(audio, JcStatus.PlayState.STOP))
        }
    }

    override fun onDetachedFromWindow() {
        // Leaving the window stops and frees the player, so audio does not keep playing for a view
        // that is gone.
        releasePlayer()
        super.onDetachedFromWindow()
    }
}
