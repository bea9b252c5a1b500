/*
 * Drives the interactive live view of a session through a SessionPresenter built in start(). It
 * hides the other screen areas and wires the join, raise-hand and lower-hand buttons to the
 * session API. It also re-lays out remote streams whenever the live attendee list changes. Joining
 * runs in this order: a tap, a stream-token request, then joinChannel with that token. Admins and
 * hosts are treated as speakers and everyone else as stream-only. start() must run before most
 * other methods, since they reach the lateinit presenter, while pause() and resume() swap the
 * title for the profile image and back.
 */
package app.session.live

import android.app.Activity
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.agenda.SessionFragment
import app.agora.AgoraToken
import app.agora.PreviewController
import app.agora.RtcManager
import app.agora.SessionPresenter
import app.agora.SessionViews
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.EventTracker
import app.feature2.ResultCallback
import app.feature2.SessionApi
import app.feature2.UserService
import app.model.AttendeeList
import app.model.Session
import app.model.User2
import app.model.VideoStream
import app.ui.binding.MainScreenBinding
import app.util.ToastUtils

class LiveStreamAgoraPresenter
    (
    val activity: Activity,
    private val level: Level,
    private val fragment: SessionFragment,
    private val binding: MainScreenBinding,
    private val themer: Themer,
    val localiser: Localiser,
    private val sessionsService: SessionApi,
    private val userService: UserService,
    val session: Session,
    private val sessionLiveUsers: MutableLiveData<List<User2>>) : SessionController {

    // Assigned only in start(); any method that uses it before then throws because the lateinit
    // value is still unset.
    private lateinit var agoraUiManager: SessionPresenter
    private val eventLogger: EventTracker = EventTracker(activity, level)
    // Makes pause() act only once and lets resume() act only after a pause, so repeated calls do
    // not toggle the views again.
    private var isPaused = false

    // Label sent with each event tracked here and handed to the preview and session presenters.
    protected val screenName: String
        get() = "SessionLiveStreamAgora"

    private fun refreshAttendees() {
        // A null value becomes an empty AttendeeList, so the layout is still refreshed, with zero
        // attendees.
        val liveUsers = sessionLiveUsers.value?.let {
            AttendeeList(it)
        } ?: AttendeeList()

        agoraUiManager.setStreamLayout(liveUsers)
    }

    private fun bindListeners() {
        // Bound to the fragment's lifecycle, so updates arrive only while it is active and the
        // observer is dropped when it is destroyed.
        sessionLiveUsers.observe(fragment) {
            refreshAttendees()
        }

        // Tapping hides the image, and admins and hosts also get the join button back. Any
        // signed-in user then starts the token request and channel join, while with no current
        // user the image is only hidden.
        binding.profileImage.setOnClickListener {
            binding.profileImage.setVisibility(View.GONE)
            userService.currentUser?.let { currentUser ->
                if (currentUser.isAdmin || session.isHost(currentUser)) {
                    binding.joinNow.setVisibility(View.VISIBLE)
                }
                requestStreamToken()
            }
        }
    }

    private fun lowerHand() {
        // Admins skip this entirely: no event is tracked and no request is sent.
        userService.currentUser?.takeIf { it.isAdmin != true }?.let {
            eventLogger.trackEvent(screenName, "attendee-lower-hand")
            sessionsService.lowerHand(session.identity, object : ResultCallback<Void?>() {
                override fun onError(errors: List<String>?) {
                    eventLogger.trackEvent(screenName, "attendee-lower-hand-fail")
                    ToastUtils.showError(activity, localiser.getString("global.message.error"))
                    // On failure the pending hand request is cleared from the UI; on success the
                    // code only tracks the event and shows a toast.
                    agoraUiManager.clearHandRequest()

                }

                override fun onSuccess(result: Void?) {
                    eventLogger.trackEvent(screenName, "attendee-lower-hand-success")
                    ToastUtils.showSuccess(activity, localiser.getString("session.message.lower_hand_success"))
                }
            })
        }
    }

    // Unlike lowerHand, any user may send this, and only a successful reply marks the hand as
    // raised in the UI.
    private fun raiseHand() {
        sessionsService.raiseHand(session.identity, object : ResultCallback<Void?>() {
            override fun onError(errors: List<String>?) {
                eventLogger.trackEvent(screenName, "attendee-raise-hand-failed")
                agoraUiManager.clearHandRequest()
                ToastUtils.showError(activity, localiser.getString("global.message.error"))

            }

            override fun onSuccess(result: Void?) {
                eventLogger.trackEvent(screenName, "attendee-raise-hand-success")
                agoraUiManager.onHandRaised()
            }
        })
    }

    // First step of joining: the token fetched for this session goes straight to joinChannel with
    // the same session identity. A failure only tracks the event and shows a toast, so the user
    // stays outside the channel.
    private fun requestStreamToken() {
        eventLogger.trackEvent(screenName, "new-token-for-stream-init")
        sessionsService.fetchStreamToken(session.identity, object : ResultCallback<AgoraToken>() {
            override fun onError(errors: List<String>?) {
                eventLogger.trackEvent(screenName, "new-token-for-stream-failure")
                ToastUtils.showError(activity, "Failed getting token for stream")
            }

            override fun onSuccess(agoraToken: AgoraToken) {
                eventLogger.trackEvent(screenName, "new-token-for-stream-success")
                // The join event is logged before joinChannel runs, so it records the attempt, not
                // its result.
                eventLogger.trackEvent(screenName, "new-token-for-join-init")
                agoraUiManager.joinChannel(session.identity, agoraToken)
            }
        })
    }


    override fun start() {
        binding.agoraVideosContainerContainer.setVisibility(View.GONE)
        binding.bottomRow.setVisibility(View.GONE)
        binding.panelContainer.setVisibility(View.GONE)
        binding.bottomPanel.setVisibility(View.GONE)
        binding.footerContainer.setVisibility(View.GONE)
        binding.secondRow.setVisibility(View.GONE)

        val rtcManager = RtcManager(activity)
        val previewController = PreviewController(activity,
            binding.sectionVideoPreview, themer, localiser, eventLogger, screenName)

        val sessionViews = SessionViews(binding.joinNow,
            binding.fourthIcon, binding.sessionMuteVideoButton,
            binding.sessionMuteAudioButton, binding.secondIcon,
            binding.agoraVideosContainerContainer, binding.agoraVideosContainer)

        // Must be assigned before bindListeners, because observing LiveData that already holds a
        // value can deliver it at once, which calls refreshAttendees and reads this field.
        agoraUiManager = SessionPresenter(activity, rtcManager, previewController, sessionViews, eventLogger, screenName, themer, localiser, level)

        bindListeners()

        // The three callbacks below are handed to restoreState. Their onError bodies are empty,
        // and each onSuccess starts the matching action defined above.
        val onJoinPressed: ResultCallback<Void?> = object : ResultCallback<Void?>() {

            override fun onError(errors: List<String>?) {

            }

            override fun onSuccess(result: Void?) {
                requestStreamToken()
            }

        }

        val onRaiseHandPressed: ResultCallback<Void?> = object : ResultCallback<Void?>() {

            override fun onError(errors: List<String>?) {

            }

            override fun onSuccess(result: Void?) {
                raiseHand()
            }

        }

        val lowerHandPressed: ResultCallback<Void?> = object : ResultCallback<Void?>() {

            override fun onError(errors: List<String>?) {

            }

            override fun onSuccess(result: Void?) {
                lowerHand()
            }
        }

        // With no signed-in user nothing below runs, so restoreState is never called and the join
        // button is not shown.
        userService.currentUser?.let { currentUser ->

            val shouldSpeak = currentUser.isAdmin || session.isHost(currentUser)

            val shouldStreamOnly = !shouldSpeak
            val speakerEnabled = session.isSpeakerEnabled

            binding.joinNow.setVisibility(View.VISIBLE)


            if (shouldSpeak){
                binding.profileImage.setVisibility(View.VISIBLE)
                binding.titleText.setVisibility(View.GONE)
            }

            agoraUiManager.restoreState(onJoinPressed, onRaiseHandPressed, lowerHandPressed, null, false, shouldStreamOnly, speakerEnabled, false)

        }
    }

    // Acts only after a pause: it puts the title back, hides the profile image and, for users who
    // are neither admin nor host, resets the room UI.
    override fun resume() {
        if (isPaused){
            isPaused = false
            binding.titleText.setVisibility(View.VISIBLE)
            binding.profileImage.setVisibility(View.GONE)
            userService.currentUser?.takeIf { it.isAdmin != true && !session.isHost(it) }?.let {
                agoraUiManager.resetRoomUi()
            }
        }
    }

    // Shows the profile image in place of the title; a second pause without a resume in between
    // does nothing.
    override fun pause() {
        if (isPaused) return
        isPaused = true
        binding.titleText.setVisibility(View.GONE)
        binding.profileImage.setVisibility(View.VISIBLE)
    }

    override fun setMuted(muted: Boolean) {
        agoraUiManager.setSpeakerMuted(muted)
    }

    // Resets the room UI for every user, unlike resume, and hides the join button.
    override fun stop() {
        agoraUiManager.resetRoomUi()
        binding.joinNow.visibility = View.GONE
        binding.titleText.visibility = View.VISIBLE
    }

    fun release(){
        agoraUiManager.confirmUnmuteRequest()
    }

    fun removeUser(id: String){
        agoraUiManager.removeRemoteStream(id)
    }

    fun addVideoStream(video: VideoStream){
        agoraUiManager.setRemoteVideo(video)
    }


    // This method and the ones below each forward a single call to the session presenter built in
    // start() and add nothing of their own.
    fun enableAgora() {
        agoraUiManager.retryPreview()
    }

    fun disableAgora() {
        agoraUiManager.onAdminEndedHand()
    }

    fun toggleCamera() {
        agoraUiManager.onAdminLoweredHand()
    }

    fun leaveChannel() {
        agoraUiManager.muteByHost()
    }
}
