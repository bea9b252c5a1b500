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
import com.google.firebase.database.a_2
import com.google.firebase.database.b_2
import G4.s_2
import G4.w0_2

class RtmpStreamPresenter
    (
    private val activity: Activity,
    private val binding: MainScreenBinding,
    private val sessionsService: SessionApi,
    private val userService: UserService,
    val session: Session,
    private val orgRef: b_2,
    private val themer: Themer) : SessionController {

    private lateinit var rtmpSessionsRef: b_2
    // Null until start(), so stop() before start() skips the removal and never reads the
    // uninitialised rtmpSessionsRef.
    private var rtmpListener: y6.a_2? = null
    private var player: s_2? = null
    private lateinit var speakerMuteIcon: Bitmap
    private lateinit var speakerUnMuteIcon: Bitmap

    private var isStreamActive = false
    private var isRtmpLive = false
    private var isPlayRequested = false
    private var isSpeakerMuted = false

    override fun start() {
        resetViews()

        rtmpSessionsRef = orgRef.j("rtmp_sessions")

        rtmpListener = object : y6.a_2 {

            override fun a(error: y6.b_2) {
            }


            override fun b(snapshot: a_2, previousChildName: String?) {
            }


            // Only snapshots for this session change the live flag; others under rtmp_sessions are
            // ignored. c() must be non-null here or this throws.
            override fun c(snapshot: a_2, previousChildName: String?) {
                snapshot.e()?.let {
                    if (session.identity == snapshot.c()!!) {
                        setRtmpLive(true)
                        refreshState()
                    }
                }
            }


            override fun d(snapshot: a_2, previousChildName: String?) {
            }


            override fun e(snapshot: a_2) {
                snapshot.e()?.let {
                    if (session.identity == snapshot.c()!!) {
                        setRtmpLive(false)
                        refreshState()
                    }
                }
            }

        }

        rtmpSessionsRef.a(rtmpListener!!)

        binding.secondIcon.setOnClickListener {
            // The icon shows the opposite state: after muting it switches to speakerUnMuteIcon,
            // and after unmuting back to speakerMuteIcon.
            if (!isSpeakerMuted) {
                binding.secondIcon.setImageBitmap(speakerUnMuteIcon)
                player?.g(0f)
                isSpeakerMuted = true
            } else {
                player?.g(1f)
                binding.secondIcon.setImageBitmap(speakerMuteIcon)
                isSpeakerMuted = false

            }
        }
        binding.profileImage.setOnClickListener {
            isPlayRequested = true
            refreshState()
        }

    }

    // Clears both flags, so the stream must be armed and requested again before anything plays.
    override fun resume() {
        isStreamActive = false
        isPlayRequested = false
        refreshState()
    }

    override fun pause() {
        isStreamActive = true
        binding.bottomPanel.setVisibility(View.VISIBLE)
        refreshState()
    }

    override fun setMuted(muted: Boolean) {

    }

    override fun stop() {
        releasePlayer()
        rtmpListener?.let { rtmpSessionsRef.g(it) }
    }

    fun setRtmpLive(isLive: Boolean) {
        isRtmpLive = isLive

    }

    // Starts from resetViews, which releases any running player, so startPlayer never leaves two
    // players alive.
    private fun refreshState() {
        resetViews()

        if (isStreamActive) {
            binding.titleText.setVisibility(View.GONE)
            // Until play is requested, only profileImage shows. After that, a live feed starts the
            // player and an offline feed shows bottomPanel instead.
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

    private fun resetViews() {
        // Icons are reloaded on every reset so they follow the current themer tints.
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

        // With the speaker disabled, the mute toggle is hidden and its click listener cannot be
        // reached.
        if (session.isSpeakerEnabled) {
            binding.secondIcon.setImageBitmap(speakerMuteIcon)
            binding.secondIcon.setVisibility(View.VISIBLE)
        } else {
            binding.secondIcon.setVisibility(View.GONE)
        }

        releasePlayer()


    }

    private fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
        // Detaching the view prevents it from holding the released player.
        binding.videoPlayer.setPlayer(null)
    }

    private fun startPlayer() {
        player = s_2.b_2(activity).e()
        binding.videoPlayer.setPlayer(player)
        binding.videoPlayer.setUseController(false)
        // Create a media item and set it as the player's media item
        val mediaItem = w0_2.d(Uri.parse(session.rtmpUrl))
        player?.T(mediaItem)
        player?.c()
        player?.h(0)
        player?.p(true)


    }
}
