/*
 * Plays the session's stream URL in an ExoPlayer view once three flags agree. isStreamActive is
 * set by pause() and cleared by resume(), isPlayRequested is set by tapping the profile image, and
 * isRtmpLive follows Firebase child events under rtmp_sessions keyed by this session's identity.
 * Every change calls refreshState, which rebuilds the views from scratch, releases any current
 * player and starts a new one only when all three flags are true. The speaker mute choice lives in
 * isSpeakerMuted and is reapplied to each new player. stop() releases the player and detaches the
 * database listener.
 */
package app.session.live

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import app.chat.ui.Themer
import io.aida.plato.R
import app.feature2.SessionApi
import app.feature2.UserService
import app.model.Session
import app.ui.binding.MainScreenBinding
import app.util.ImageUtils
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

class RtmpStreamPresenter
    (
    private val activity: Activity,
    private val binding: MainScreenBinding,
    private val sessionsService: SessionApi,
    private val userService: UserService,
    val session: Session,
    private val orgRef: DatabaseReference,
    private val themer: Themer) : SessionController {

    // Set in start(). stop() touches it only when a listener exists, so calling stop() before
    // start() never reads it.
    private lateinit var rtmpSessionsRef: DatabaseReference
    private var rtmpListener: ChildEventListener? = null
    private var player: ExoPlayer? = null
    // Loaded by resetViews, which start() calls before the mute button's click listener is set, so
    // the listener never finds these unset.
    private lateinit var speakerMuteIcon: Bitmap
    private lateinit var speakerUnMuteIcon: Bitmap

    private var isStreamActive = false
    private var isRtmpLive = false
    private var isPlayRequested = false
    private var isSpeakerMuted = false

    override fun start() {
        resetViews()

        rtmpSessionsRef = orgRef.child("rtmp_sessions")

        rtmpListener = object : ChildEventListener {

            override fun onCancelled(error: DatabaseError) {
            }


            // Left empty, so an entry for this session that already exists when the listener is
            // attached is ignored here. The stream counts as live only after that entry changes.
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
            }


            // Only snapshots for this session change the live flag; others under rtmp_sessions are
            // ignored. The key must be non-null here or this throws.
            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
                snapshot.value?.let {
                    if (session.identity == snapshot.key!!) {
                        setRtmpLive(true)
                        refreshState()
                    }
                }
            }


            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
            }


            // Removing this session's entry marks the stream as not live, so the refresh releases
            // any running player.
            override fun onChildRemoved(snapshot: DataSnapshot) {
                snapshot.value?.let {
                    if (session.identity == snapshot.key!!) {
                        setRtmpLive(false)
                        refreshState()
                    }
                }
            }

        }

        rtmpSessionsRef.addChildEventListener(rtmpListener!!)

        // Switches the player volume between 0 and 1, with an icon showing the state to switch to:
        // while muted it shows speakerUnMuteIcon. With no player, only the flag and the icon
        // change.
        binding.secondIcon.setOnClickListener {
            if (!isSpeakerMuted) {
                binding.secondIcon.setImageBitmap(speakerUnMuteIcon)
                player?.setVolume(0f)
                isSpeakerMuted = true
            } else {
                player?.setVolume(1f)
                binding.secondIcon.setImageBitmap(speakerMuteIcon)
                isSpeakerMuted = false

            }
        }
        binding.profileImage.setOnClickListener {
            isPlayRequested = true
            refreshState()
        }

    }

    // Clearing both flags makes refreshState leave only the title and the mute icon, with no
    // player.
    override fun resume() {
        isStreamActive = false
        isPlayRequested = false
        refreshState()
    }

    // Marks the stream as active; since no play has been requested yet, refreshState then shows
    // the profile image.
    override fun pause() {
        isStreamActive = true
        binding.bottomPanel.setVisibility(View.VISIBLE)
        refreshState()
    }

    override fun setMuted(muted: Boolean) {

    }

    override fun stop() {
        releasePlayer()
        rtmpListener?.let { rtmpSessionsRef.removeEventListener(it) }
    }

    // Only records the flag; the views and the player change on the next refreshState.
    fun setRtmpLive(isLive: Boolean) {
        isRtmpLive = isLive

    }

    // Cases: if not active, the views stay reset. If active without a play request, the profile
    // image shows. If active with a request, the player panel shows and playback starts when live,
    // otherwise the bottom panel shows.
    private fun refreshState() {
        resetViews()

        if (isStreamActive) {
            binding.titleText.setVisibility(View.GONE)
            if (!isPlayRequested) {
                binding.profileImage.setVisibility(View.VISIBLE)
            } else {
                binding.profileImage.setVisibility(View.GONE)

                if (isRtmpLive) {
                    binding.panelContainer.setVisibility(View.VISIBLE)
                    startPlayer()

                } else {
                    binding.bottomPanel.setVisibility(View.VISIBLE)
                }
            }
        }


    }

    // Because this releases the player, each refresh that reaches startPlayer builds a new player
    // and starts the stream from the beginning.
    private fun resetViews() {
        speakerMuteIcon = ImageUtils.loadTintedIcon(activity, R.drawable.speaker_mute_svgrepo_com, themer.primaryIconTint)

        speakerUnMuteIcon = ImageUtils.loadTintedIcon(activity, R.drawable.speaker_svgrepo_com, themer.secondaryIconTint)

        binding.agoraVideosContainerContainer.setVisibility(View.GONE)
        binding.bottomRow.setVisibility(View.GONE)
        binding.panelContainer.setVisibility(View.GONE)
        binding.bottomPanel.setVisibility(View.GONE)
        binding.footerContainer.setVisibility(View.GONE)
        binding.fourthIcon.setVisibility(View.GONE)
        binding.sessionMuteAudioButton.setVisibility(View.GONE)
        binding.sessionMuteVideoButton.setVisibility(View.GONE)
        binding.fourthIcon.setVisibility(View.GONE)
        binding.titleText.setVisibility(View.VISIBLE)

        // The icon picked here follows the mute flag, so a rebuild keeps the state already shown.
        if (session.isSpeakerEnabled) {
            binding.secondIcon.setImageBitmap(if (isSpeakerMuted) speakerUnMuteIcon else speakerMuteIcon)
            binding.secondIcon.setVisibility(View.VISIBLE)
        } else {
            binding.secondIcon.setVisibility(View.GONE)
        }

        releasePlayer()


    }

    // Detaching the view last stops it from holding a released player; with no player, the calls
    // on it are skipped.
    private fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
        binding.videoPlayer.setPlayer(null)
    }

    private fun startPlayer() {
        player = ExoPlayer.Builder(activity).build()
        binding.videoPlayer.setPlayer(player)
        binding.videoPlayer.setUseController(false)
        // Create a media item and set it as the player's media item
        val mediaItem = MediaItem.fromUri(Uri.parse(session.rtmpUrl))
        player?.setMediaItem(mediaItem)
        player?.prepare()
        player?.setRepeatMode(0)
        player?.setPlayWhenReady(true)
        // A player made anew keeps the speaker muted if it was.
        player?.setVolume(if (isSpeakerMuted) 0f else 1f)


    }
}
