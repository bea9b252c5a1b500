/*
 * Bridges Agora RTC engine callbacks to a grid of video tiles. Each user event is posted to the UI
 * thread, updates the shared TileList keyed by uid, then calls publishPendingState. That method
 * passes the active tiles to the StreamGridLayout only when the store reports a change, and then
 * clears the flag. Connection, error, join and local state events are only forwarded to the
 * RtcManager. setRtcEngine must run before setVideoLayout, startSelfSession or any callback that
 * touches the engine, because the engine is lateinit. The local user's preview sits in the same
 * store under PREVIEW_ID.
 */
package app.agora

import android.app.Activity
import android.widget.RelativeLayout
import app.model.AttendeeList
import app.model.VideoStream
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.UserInfo
import io.agora.rtc2.video.VideoEncoderConfiguration

class AgoraCallHandler(context: Activity, agoraRoom: RtcManager) : IRtcEngineEventHandler() {

  private val activity: Activity = context
  private val room: RtcManager = agoraRoom

  private var channel: String? = null
  private var token: AgoraToken? = null
  /**
   * Passed to every updateTile call; setSessionUsers replaces it and refreshes the store from it.
   */
  private var sessionUsers = AttendeeList()
  private lateinit var engine: RtcEngine
  private val userStore = TileList()
  /**
   * Null until setVideoLayout runs. A publish before then still clears the change flag, so
   * markPending is what forces a later relayout.
   */
  private var videoGrid: StreamGridLayout? = null

  /**
   * Engine callbacks are posted to the UI thread with runOnUiThread, and the handlers below do the
   * same, so store and grid changes happen on the main thread.
   */
  override fun onConnectionLost() {
    activity.runOnUiThread { room.notifyConnectionLost() }
  }

  override fun onError(err: Int) {
    activity.runOnUiThread { room.notifyError(err) }
  }

  override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
    activity.runOnUiThread { room.notifyJoinChannel() }
  }

  override fun onLocalAudioStateChanged(state: Int, error: Int) {
    activity.runOnUiThread { room.notifyLocalVideoState(state, error) }
  }

  override fun onLocalVideoStateChanged(
    source: Constants.VideoSourceType,
    state: Int,
    error: Int
  ) {
    activity.runOnUiThread { room.notifyLocalVideoState(state, error) }
  }

  override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
    activity.runOnUiThread {
      // 2: remote audio is being decoded
      if (state == 2) {
        userStore.select(uid)
      }
      val info = UserInfo()
      // getUserInfoByUid returns 0 on success, and only then is the tile relabelled with the
      // user's account string.
      if (engine.getUserInfoByUid(uid, info) == 0) {
        userStore.updateTile(uid, info.userAccount, sessionUsers)
      }
      publishPendingState()
    }
  }

  override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
    activity.runOnUiThread {
      // 2: decoding, 3: frozen
      val notified = state == 2 || state == 3
      if (notified) {
        userStore.select(uid)
      }
      userStore.setHighlighted(uid, notified)
      val info = UserInfo()
      if (engine.getUserInfoByUid(uid, info) == 0) {
        userStore.updateTile(uid, info.userAccount, sessionUsers)
      }
      publishPendingState()
    }
  }

  override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo) {
    activity.runOnUiThread {
      userStore.updateTile(uid, userInfo.userAccount, sessionUsers)
      publishPendingState()
    }
  }

  override fun onUserJoined(uid: Int, elapsed: Int) {
    activity.runOnUiThread {
      // Remote tiles are added with false, where the local preview in startSelfSession passes
      // true.
      userStore.addVideoTile(uid, false, activity, engine)
      publishPendingState()
    }
  }

  override fun onUserMuteAudio(uid: Int, muted: Boolean) {
    activity.runOnUiThread { userStore.setAudioMuted(uid, muted) }
  }

  override fun onUserMuteVideo(uid: Int, muted: Boolean) {
    activity.runOnUiThread { userStore.setPinned(uid, muted) }
  }

  override fun onUserOffline(uid: Int, reason: Int) {
    activity.runOnUiThread {
      userStore.removeById(uid)
      publishPendingState()
    }
  }

  /**
   * Sets the change flag by hand so the next publish relayouts the grid even when the store saw no
   * change, for example right after setVideoLayout.
   */
  fun markPending() {
    userStore.setChanged(true)
    publishPendingState()
  }

  fun stopPreview() {
    // Video is detached first, while the tile can still be found by id, and only then is the tile
    // removed.
    val tile = userStore.findById(PREVIEW_ID) as? StreamTile
    tile?.detachVideo()
    userStore.removeById(PREVIEW_ID)
    publishPendingState()
  }

  fun muteAllRemoteAudio() {
    engine.muteAllRemoteAudioStreams(true)
  }

  fun selectSession(id: String) {
    activity.runOnUiThread {
      userStore.removeBySuid(id)
      publishPendingState()
    }
  }

  fun setChannel(channel: String) {
    this.channel = channel
  }

  fun setVideoLayout(horizontalVideos: RelativeLayout) {
    // Reads engine, so setRtcEngine must have been called first or the lateinit access throws.
    videoGrid = StreamGridLayout(activity, engine, horizontalVideos)
  }

  fun setRtcEngine(rtcEngine: RtcEngine) {
    engine = rtcEngine
  }

  fun setSessionUsers(sessionLiveUsers: AttendeeList) {
    sessionUsers = sessionLiveUsers
    userStore.refreshUsers(sessionLiveUsers)
    publishPendingState()
  }

  fun setToken(agoraToken: AgoraToken) {
    token = agoraToken
  }

  fun clearSession() {
    userStore.releaseAll()
    userStore.clear()
    videoGrid?.hide()
    videoGrid?.show()
  }

  fun unmuteAllRemoteAudio() {
    engine.muteAllRemoteAudioStreams(false)
  }

  fun showVideo(video: VideoStream) {
    activity.runOnUiThread {
      userStore.putPreview(video, activity)
      publishPendingState()
    }
  }

  fun startSelfSession(token: AgoraToken, muteVideo: Boolean) {
    val encoder = VideoEncoderConfiguration(
      VideoEncoderConfiguration.VD_480x360,
      VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
      0,
      VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
    )
    engine.setVideoEncoderConfiguration(encoder)
    engine.setEnableSpeakerphone(true)
    // Order matters here: the tile must exist before it is selected, labelled and muted, and
    // attachVideo runs only after its highlight reflects muteVideo.
    userStore.addVideoTile(PREVIEW_ID, true, activity, engine)
    userStore.select(PREVIEW_ID)
    userStore.updateTile(PREVIEW_ID, token.getVuid(), sessionUsers)
    userStore.setVideoMuted(PREVIEW_ID, true)
    userStore.setHighlighted(PREVIEW_ID, !muteVideo)
    val tile = userStore.findById(PREVIEW_ID) as? StreamTile
    tile?.attachVideo()
    engine.muteLocalVideoStream(muteVideo)
    publishPendingState()
  }

  fun muteLocalAudio(muted: Boolean) {
    engine.muteLocalAudioStream(muted)
  }

  fun muteLocalVideo(muted: Boolean) {
    engine.muteLocalVideoStream(muted)
    // Repeats the last steps of startSelfSession: the highlight follows whether video is on, then
    // the preview is attached again. No publish follows.
    userStore.setHighlighted(PREVIEW_ID, !muted)
    val tile = userStore.findById(PREVIEW_ID) as? StreamTile
    tile?.attachVideo()
  }

  private fun publishPendingState() {
    // Relayout happens once per call that finds the flag set. A callback that changes nothing
    // leaves the grid untouched.
    if (userStore.hasChanged()) {
      videoGrid?.layoutStreams(userStore.filterActive())
      userStore.setChanged(false)
    }
  }

  companion object {
    // uid of the local user's own tile
    private const val PREVIEW_ID = -2000
  }
}
