/*
 * Wraps one RtcEngine for a live-broadcast session and relays its events back to the caller.
 * startEngine() has to run first: it builds an AgoraCallHandler that points back at this manager,
 * creates the engine in the audience role, and replays any video and live users recorded earlier.
 * joinChannel() then stores the event callbacks and token, configures the handler and joins, and
 * the notify methods forward events to those callbacks. startPublishing() and becomeAudience()
 * switch the client role, pause() and resume() mute and unmute remote audio, and destroyEngine()
 * tears the session down.
 */
package app.agora

import android.app.Activity
import android.widget.RelativeLayout
import app.defaults.AppConfig
import app.feature2.ResultCallback
import app.model.AttendeeList
import app.model.VideoStream
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine

class RtcManager(
    private val activity: Activity,
) {

    /**
     * Set only by joinChannel(); calling startPublishing() before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var token: AgoraToken
    private var liveUsers = AttendeeList()
    private var engine: RtcEngine? = null
    /**
     * Remembered so that a video chosen before the engine exists is shown once startEngine() runs;
     * removeRemoteVideo() clears it.
     */
    private var pendingVideo: VideoStream? = null

    private var engineHandler: AgoraCallHandler? = null
    private var paused = false

    private var  onConnectionLost : ResultCallback<Any?>?= null
    private var onError : ResultCallback<Any?>?= null
    private var  onJoinChannel : ResultCallback<Any?>?= null
    private var  onLocalVideoStateChanged : ResultCallback<Any?>?= null



    fun startEngine() {
        engineHandler = AgoraCallHandler(activity, this)
        engine = RtcEngine.create(activity, AppConfig.getAgoraId(), engineHandler)

        engine?.enableVideo()
        engine?.enableAudio()
        engine?.enableLocalAudio(true)
        engine?.enableLocalVideo(true)
        engine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        engine?.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        engineHandler?.setRtcEngine(engine!!)
        // The handler is new here, so the live users are pushed again in case setLiveUsers() ran
        // before it existed.
        engineHandler?.setSessionUsers(liveUsers)

        if (pendingVideo != null) {
            setPendingVideo(pendingVideo!!)
        }
    }

    fun setPendingVideo(video: VideoStream) {
        pendingVideo = video
        engineHandler?.showVideo(video)
    }

     fun joinChannel(
        channelName: String,
        token: AgoraToken,
        container: RelativeLayout,
        onConnectionLost: ResultCallback<Any?>,
        onError: ResultCallback<Any?>,
        onJoinChannel: ResultCallback<Any?>,
        onLocalVideoStateChanged: ResultCallback<Any?>

    ) {

        // Callbacks are stored before joining so that events raised during the join find them;
        // until this runs, every notify method does nothing.
        this.onConnectionLost = onConnectionLost
        this.onError = onError
        this.onJoinChannel = onJoinChannel
        this.onLocalVideoStateChanged = onLocalVideoStateChanged

        this.token = token
        engineHandler?.setChannel(channelName)
        engineHandler?.setToken(token)
        engineHandler?.setVideoLayout(container)

        engine?.joinChannelWithUserAccount(token.token, channelName, token.vuid)
    }


    fun  notifyConnectionLost() {
        this.onConnectionLost?.onResult(null)
    }

    fun notifyJoinChannel() {
        this.onJoinChannel?.onResult(null)
    }

    fun notifyLocalVideoState( state : Int,  error : Int ) {
        // state and error are packed into a Pair, state first and error second.
        this.onLocalVideoStateChanged?.onResult(Pair( state, error))

    }


    fun notifyError(errorCode : Int) {
        this.onError?.onResult(errorCode)

    }

     fun startPublishing(showCameraPreview : Boolean) {
        engine?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        engineHandler?.startSelfSession(token, showCameraPreview)
    }


    fun resume() {
        engineHandler?.unmuteAllRemoteAudio()
        paused = false
    }


    /**
     * Leaves the channel and detaches the handler before the engine is destroyed; the fields still
     * hold the old objects, so reuse needs a fresh startEngine().
     */
    fun destroyEngine() {
        engine?.leaveChannel()
        engine?.removeHandler(engineHandler)
        engineHandler?.clearSession()
        RtcEngine.destroy()
    }


     fun pause() {
        engineHandler?.muteAllRemoteAudio()
        paused = true
    }


    fun setVideoSharing(isVideoIntroPage: Boolean) {
        engineHandler?.markPending()
    }

    fun removeRemoteVideo(id: String) {

        pendingVideo = null
        engineHandler?.selectSession(id)
    }

    fun becomeAudience() {
        engine?.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        engineHandler?.stopPreview()

    }

    //LIVE USERS TRACKING
    fun setLiveUsers(slus: AttendeeList) {
        // Kept so that startEngine() can hand the list to a handler created later.
        liveUsers = slus
        engineHandler?.setSessionUsers(slus)
    }


    fun muteLocalVideo(isMuted: Boolean) {
        engineHandler?.muteLocalVideo(isMuted)

    }

    fun muteLocalAudio(isMuted: Boolean) {
        engineHandler?.muteLocalAudio(isMuted)

    }

}
