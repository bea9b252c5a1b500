/*
 * Drives the attendee controls of a live session. Clicks on the join, camera, mic, preview and
 * hand buttons become RtcManager and PreviewController calls, and engine callbacks are reflected
 * back onto the SessionViews. The flags streaming, videoMuted, audioMuted, handRaised,
 * previewVisible and startMuted are shared by click listeners, engine callbacks and dialogs, and
 * most handlers check them before acting. restoreState installs the rejoin, raise-hand, leave and
 * spectate callbacks and resets the buttons; until it runs those callbacks are null and the
 * matching actions are skipped. joinChannel then routes connection loss, connection errors, token
 * renewal and publish-state changes into the on* methods.
 */
package app.agora

import io.aida.plato.R

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.feature2.EventTracker
import app.feature2.ResultCallback
import app.model.AttendeeList
import app.model.VideoStream
import app.util.DialogHelper
import app.util.ImageUtils
import app.util.ToastUtils

class SessionPresenter(
    val activity: Activity,
    val agoraRoom: RtcManager,
    val agoraPreview: PreviewController,
    val elements: SessionViews,
    val posthogService: EventTracker,
    val pageName: String,
    private val themer: Themer,
    val localiser: Localiser,
    private val level: Level,
) {
    /**
     * Set by restoreState; every use is null-checked, so an action whose callback is missing is
     * skipped rather than failing.
     */
    private var rejoinCallback: ResultCallback<Void?>? = null
    private var raiseHandCallback: ResultCallback<Void?>? = null
    private var leaveCallback: ResultCallback<Void?>? = null
    private var spectateCallback: ResultCallback<Void?>? = null
    /**
     * True from publishStream until stopPublishing. While false, the mute buttons, the unmute
     * dialog and muteByHost do nothing, and publish-state events are ignored.
     */
    private var streaming = false
    /**
     * Set from the preview result and toggled by the camera button; passed to startPublishing so a
     * camera turned off in preview stays off when publishing begins.
     */
    private var videoMuted = false
    private var audioMuted = false

    /**
     * Set by onHandRaised and cleared by resetAttendeeHand; decides whether a streaming
     * join-button click ends the hand or switches to spectating.
     */
    private var handRaised = false
    /**
     * True means the room is paused and the preview-off icon is shown; toggled only by the preview
     * button.
     */
    private var previewVisible = false
    /**
     * Set when the hand button lowers a raised hand; cleared by resetAttendeeHand and
     * clearHandRequest.
     */
    private var handRequestPending = false
    /**
     * When true, a preview result triggers a rejoin instead of publishing, and onTokenRenewed
     * publishes instead.
     */
    private var startMuted = false

    /**
     * Icons are tinted once at construction: normal states use iconColor, off or active states use
     * activeIconColor. The two hand icons share one drawable and differ only in tint.
     */
    private val videoOnIcon: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.ic_camera, themer.iconColor())
    private val audioOnIcon: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.mic_on, themer.iconColor())
    private val videoOffIcon: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.ic_camera_off, themer.activeIconColor())
    private val audioOffIcon: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.mic_off, themer.activeIconColor())
    private val handIdleIcon: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.send_hand, themer.iconColor())
    private val handRaisedIcon: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.send_hand, themer.activeIconColor())
    private val previewOnIcon: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.preview, themer.iconColor())
    private val previewOffIcon: Bitmap? = ImageUtils.getTintedBitmap(activity, R.drawable.preview_delete, themer.activeIconColor())

    /**
     * Listeners are bound before restoreState runs, so clicks before that find every callback
     * null.
     */
    init {
        this.bindClickListeners()
    }

    val isStartMuted: Boolean
        get() = startMuted

    /**
     * The camera icon is switched to off only when muted, because stopPublishing and restoreState
     * leave the on icon in place. The join button shows leave but stays disabled until
     * onPublishStateChanged reports success.
     */
    private fun publishStream() {
        this.agoraRoom.startPublishing(videoMuted)
        if (videoMuted) {
            this.elements.muteVideoButton.setImageBitmap(videoOffIcon)
        }
        streaming = true
        this.showLeavingState()
    }

    /**
     * Returns to the audience role and resets both mute flags and icons, so the next publish
     * starts unmuted unless the preview result says otherwise.
     */
    private fun stopPublishing() {
        posthogService.trackEvent(pageName, "stop-publish")
        this.agoraRoom.becomeAudience()
        streaming = false
        audioMuted = false
        videoMuted = false
        elements.muteAudioButton.setImageBitmap(audioOnIcon)
        elements.muteVideoButton.setImageBitmap(videoOnIcon)
        this.showJoinReadyState()
    }

    private fun bindClickListeners() {
        // Three cases. When not streaming, the click opens the preview. When streaming with a
        // raised hand, it fires the leave callback and hides the button. Otherwise it fires the
        // spectate callback and stops publishing.
        elements.joinNowButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (!streaming) {
                this.requestPreview()
                return@OnClickListener
            }
            if (this.handRaised) {
                this.posthogService.trackEvent(this.pageName, "attendee-end-hand")
                if (this.leaveCallback != null) {
                    this.leaveCallback!!.onSuccess(null)
                }
                this.elements.joinNowButton.setVisibility(View.GONE)
                return@OnClickListener
            }
            this.posthogService.trackEvent(this.pageName, "leave-stream-to-spectate")
            if (this.spectateCallback != null) {
                this.spectateCallback!!.onSuccess(null)
            }
            this.stopPublishing()
        })
        // Acts only while streaming: flips videoMuted, tells the engine, then swaps the icon. For
        // example, false becomes true and the off icon is shown.
        elements.muteVideoButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (streaming) {
                if (videoMuted) {
                    this.posthogService.trackEvent(this.pageName, "local-broadcast-unmute-video")
                    videoMuted = !this.videoMuted
                    this.agoraRoom.muteLocalVideo(this.videoMuted)
                    this.elements.muteVideoButton.setImageBitmap(this.videoOnIcon)
                    return@OnClickListener
                }
                this.posthogService.trackEvent(this.pageName, "local-broadcast-mute-video")
                videoMuted = !this.videoMuted
                this.agoraRoom.muteLocalVideo(this.videoMuted)
                this.elements.muteVideoButton.setImageBitmap(this.videoOffIcon)
            }
        })
        // Mirrors the camera toggle for the microphone, using audioMuted and the mic icons.
        elements.muteAudioButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (streaming) {
                if (audioMuted) {
                    this.posthogService.trackEvent(this.pageName, "local-broadcast-unmute-audio")
                    audioMuted = !this.audioMuted
                    this.agoraRoom.muteLocalAudio(this.audioMuted)
                    this.elements.muteAudioButton.setImageBitmap(this.audioOnIcon)
                    return@OnClickListener
                }
                this.posthogService.trackEvent(this.pageName, "local-broadcast-mute-audio")
                audioMuted = !this.audioMuted
                this.agoraRoom.muteLocalAudio(this.audioMuted)
                this.elements.muteAudioButton.setImageBitmap(this.audioOffIcon)
            }
        })
        if (this.elements.previewButton != null) {
            // Optional button that alternates between pausing and resuming the room, swapping the
            // icon each time.
            this.elements.previewButton.setOnClickListener(View.OnClickListener { v: View? ->
                if (previewVisible) {
                    if (elements.previewButton != null) {
                        elements.previewButton.setImageBitmap(previewOnIcon)
                    }
                    agoraRoom.resume()
                    previewVisible = false
                } else {
                    if (elements.previewButton != null) {
                        elements.previewButton.setImageBitmap(previewOffIcon)
                    }
                    agoraRoom.pause()
                    previewVisible = true
                }
            })
        }
        if (this.elements.handButton != null) {
            // Ignored when the hand is raised while streaming; leaving then goes through the join
            // button. Otherwise the button is disabled and dimmed until onHandRaised,
            // resetAttendeeHand or clearHandRequest re-enables it. A lowered hand is raised
            // through raiseHandCallback; a raised one is lowered through leaveCallback.
            this.elements.handButton.setOnClickListener(View.OnClickListener { v: View? ->
                if (handRaised && streaming) {
                    return@OnClickListener
                }
                if (this.elements.handButton != null) {
                    this.elements.handButton.setEnabled(false)
                }
                if (this.elements.handButton != null) {
                    this.elements.handButton.setAlpha(0.5f)
                }

                if (!this.handRaised) {
                    this.posthogService.trackEvent(this.pageName, "attendee-raise-hand")
                    if (this.raiseHandCallback != null) {
                        this.raiseHandCallback!!.onSuccess(null)
                    }
                } else {
                    handRequestPending = true
                    if (this.leaveCallback != null) {
                        this.leaveCallback!!.onSuccess(null)
                    }
                }
            })
        }
    }

    /**
     * Everything is dimmed and the join button is disabled, showing the join label.
     */
    private fun showJoiningState() {
        elements.muteAudioButton.setAlpha(0.5f)
        elements.muteVideoButton.setAlpha(0.5f)
        elements.joinNowButton.setText(localiser.getString2("session.labels.join"))
        elements.joinNowButton.setEnabled(false)
        elements.joinNowButton.setAlpha(0.5f)
    }

    /**
     * Shows the leave label but keeps the join button disabled while a publish is awaiting its
     * state callback.
     */
    private fun showLeavingState() {
        elements.muteAudioButton.setAlpha(0.5f)
        elements.muteVideoButton.setAlpha(0.5f)
        elements.joinNowButton.setText(localiser.getString2("session.labels.leave"))
        elements.joinNowButton.setEnabled(false)
        elements.joinNowButton.setAlpha(0.5f)
    }

    /**
     * Re-enables the join button only; the mute buttons stay dimmed because nothing is being
     * published.
     */
    private fun showJoinReadyState() {
        elements.muteAudioButton.setAlpha(0.5f)
        elements.muteVideoButton.setAlpha(0.5f)
        elements.joinNowButton.setText(localiser.getString2("session.labels.join"))
        elements.joinNowButton.setEnabled(true)
        elements.joinNowButton.setAlpha(1f)
    }

    /**
     * The only state that makes the join button visible again and restores full opacity on the
     * mute buttons.
     */
    private fun showInRoomState() {
        elements.muteAudioButton.setAlpha(1f)
        elements.muteVideoButton.setAlpha(1f)
        elements.joinNowButton.setVisibility(View.VISIBLE)
        elements.joinNowButton.setText(localiser.getString2("session.labels.leave"))
        elements.joinNowButton.setEnabled(true)
        elements.joinNowButton.setAlpha(1f)
    }

    /**
     * Shows the video area, starts the engine and joins the channel. The four callbacks, in order,
     * handle connection loss, connection errors carrying a code, token renewal, and a (previous,
     * new) publish-state pair. Their onFailure bodies do nothing.
     */
    fun joinChannel(channelName: String, agoraToken: AgoraToken) {
        this.elements.agoraVideosContainerContainer.setVisibility(View.VISIBLE)
        this.agoraRoom.startEngine()
        this.agoraRoom.joinChannel(channelName, agoraToken, elements.agoraVideosContainer,
            object : ResultCallback<Void?>() {
                override fun onFailure(list: List<*>?) {}

                override fun onSuccess(value: Void?) {
                    onConnectionLost()
                }
            },
            object : ResultCallback<Int>() {
                override fun onFailure(list: List<*>?) {}

                override fun onSuccess(value: Int) {
                    onConnectionError(value)
                }
            },
            object : ResultCallback<Void?>() {
                override fun onFailure(list: List<*>?) {}

                override fun onSuccess(value: Void?) {
                    onTokenRenewed()
                }
            },
            object : ResultCallback<Pair<Int, Int>>() {
                override fun onFailure(list: List<*>?) {}

                override fun onSuccess(data: Pair<Int, Int>) {
                    onPublishStateChanged(data.first, data.second)
                }
            },
        )
    }

    /**
     * Destroys the engine and hides the videos; joinChannel starts a fresh engine, so a rejoin
     * works after this.
     */
    fun resetRoomUi() {
        this.agoraRoom.destroyEngine()
        this.elements.agoraVideosContainerContainer.setVisibility(View.GONE)
    }

    /**
     * Tears down the room and shows a dialog. Its success path invokes rejoinCallback; its failure
     * path finishes the activity.
     */
    fun onConnectionLost() {
        this.posthogService.trackEvent(this.pageName, "connection-lost")
        this.resetRoomUi()
        this.showJoiningState()
        DialogHelper.showDialog(this.activity, level,
            this.localiser.getString2("session.labels.connection_lost_error"),
            this.localiser.getString2("session.message.connection_lost_error"),
            object : ResultCallback<Boolean?>() {
                override fun onSuccess(value: Boolean?) {
                    if (rejoinCallback != null) {
                        rejoinCallback!!.onSuccess(null)
                    }
                }

                override fun onFailure(list: List<*>?) {
                    activity.finish()
                }
            })
    }

    /**
     * Same flow as onConnectionLost, but the code is tracked as a string and appended to the
     * message. For example, code 17 makes the message end in "17".
     */
    fun onConnectionError(err: Int) {
        this.posthogService.trackEvent(this.pageName, "connection-error",
            mapOf(
                Pair("error_code", err.toString())
            ))
        this.resetRoomUi()
        this.showJoiningState()
        DialogHelper.showDialog(this.activity, this.level,
            this.localiser.getString2("session.labels.connection_error"),
            this.localiser.getString2("session.message.connection_lost_error") + err,
            object : ResultCallback<Boolean?>() {
                override fun onSuccess(value: Boolean?) {
                    if (rejoinCallback != null) {
                        rejoinCallback!!.onSuccess(null)
                    }
                }

                override fun onFailure(list: List<*>?) {
                    activity.finish()
                }
            })
    }

    /**
     * When starting muted, publishing begins here rather than at the preview result. The hand and
     * preview buttons that restoreState dimmed are brought back to full opacity.
     */
    fun onTokenRenewed() {
        if (startMuted) {
            this.publishStream()
        }
        this.posthogService.trackEvent(this.pageName, "new-token-for-join-success")
        if (!streaming) {
            this.showJoinReadyState()
        }
        if (this.elements.handButton != null) {
            this.elements.handButton.setAlpha(1f)
        }
        if (this.elements.previewButton != null) {
            this.elements.previewButton.setAlpha(1f)
        }
    }

    /**
     * Events are ignored unless streaming.
     */
    fun onPublishStateChanged(prevState: Int, newState: Int) {
        if (!streaming) {
            return
        }
        // A previous state of 0, 1 or 2 counts as success; any other value, e.g. 3, stops
        // publishing and offers a retry that closes the preview and publishes again.
        if (prevState != 0 && prevState != 1 && prevState != 2) {
            this.posthogService.trackEvent(this.pageName, "publish-error")
            this.stopPublishing()
            DialogHelper.showDialog(
                this.activity,
                this.level,
                "Publish Video Error",
                "Error happened while publishing your stream Error code " + newState + ". Retry publishing your stream.",
                object : ResultCallback<Boolean?>() {
                    override fun onFailure(list: List<*>?) {}

                    override fun onSuccess(value: Boolean?) {
                        agoraPreview.close()
                        publishStream()
                    }
                })
            return
        }
        this.posthogService.trackEvent(this.pageName, "publish-success")
        this.showInRoomState()
    }

    /**
     * Clears both hand flags, closes the preview and returns the hand button to its idle icon,
     * enabled and opaque.
     */
    fun resetAttendeeHand() {
        handRequestPending = false
        handRaised = false
        this.agoraPreview.close()
        if (this.elements.handButton != null) {
            this.elements.handButton.setImageBitmap(handIdleIcon)
        }
        if (this.elements.handButton != null) {
            this.elements.handButton.setEnabled(true)
        }
        if (this.elements.handButton != null) {
            this.elements.handButton.setAlpha(1f)
        }
    }

    /**
     * Only forwards the flag to setVideoSharing; no local state changes.
     */
    fun setSpeakerMuted(sharing: Boolean) {
        this.agoraRoom.setVideoSharing(sharing)
    }

    /**
     * Re-enables the hand button that the click disabled and shows the raised icon.
     */
    fun onHandRaised() {
        handRaised = true
        ToastUtils.showSuccess(this.activity, this.localiser.getString2("session.message.attendee_raised_hand"))
        if (this.elements.handButton != null) {
            this.elements.handButton.setImageBitmap(this.handRaisedIcon)
        }
        if (this.elements.handButton != null) {
            this.elements.handButton.setEnabled(true)
        }
        if (this.elements.handButton != null) {
            this.elements.handButton.setAlpha(1f)
        }
    }

    /**
     * Re-enables the hand button but leaves handRaised and its icon unchanged.
     */
    fun clearHandRequest() {
        handRequestPending = false
        if (this.elements.handButton != null) {
            this.elements.handButton.setEnabled(true)
        }
        if (this.elements.handButton != null) {
            this.elements.handButton.setAlpha(1f)
        }
    }

    fun retryPreview() {
        this.requestPreview()
    }

    /**
     * Does nothing unless the hand is raised. The join button is hidden first; stopPublishing
     * changes its label but not its visibility, so it stays gone.
     */
    fun onAdminEndedHand() {
        if (!this.handRaised) {
            return
        }
        this.elements.joinNowButton.setVisibility(View.GONE)
        this.stopPublishing()
        this.resetAttendeeHand()
        ToastUtils.showInfo(this.activity, this.localiser.getString2("session.message.admin_ended_hand"))
    }

    /**
     * Like onAdminEndedHand, but the join button stays visible, so the user can join again.
     */
    fun onAdminLoweredHand() {
        if (!this.handRaised) {
            return
        }
        this.stopPublishing()
        this.resetAttendeeHand()
        ToastUtils.showInfo(this.activity, this.localiser.getString2("session.message.admin_lowered_hand"))
    }

    fun removeRemoteStream(id: String) {
        this.agoraRoom.removeRemoteVideo(id)
    }

    /**
     * Asks the user before unmuting. streaming is checked again inside the callback because
     * publishing may stop while the dialog is open.
     */
    fun confirmUnmuteRequest() {
        if (!streaming) {
            return
        }
        DialogHelper.showDialog(this.activity, this.level,
            this.localiser.getString2("session.labels.unmute_audio"),
            this.localiser.getString2("session.message.confirm_unmute_request"),
            object : ResultCallback<Boolean?>() {
                override fun onFailure(list: List<*>?) {}

                override fun onSuccess(value: Boolean?) {
                    if (!streaming) {
                        return
                    }
                    audioMuted = false
                    agoraRoom.muteLocalAudio(audioMuted)
                    elements.muteAudioButton.setImageBitmap(audioOnIcon)
                }
            })
    }

    fun setStreamLayout(slus: AttendeeList) {
        this.agoraRoom.setLiveUsers(slus)
    }

    /**
     * Only sets the flag; it takes effect at the next preview result or token renewal.
     */
    fun setStartMuted(skipMute: Boolean) {
        startMuted = skipMute
    }

    /**
     * Installs the callbacks, closes any open preview and resets the whole control bar. hasJoined
     * decides whether a rejoin starts immediately; hasHand and hasPreview decide whether the
     * optional buttons are shown.
     */
    fun restoreState(
        rejoinRoom: ResultCallback<Void?>,
        raiseHand: ResultCallback<Void?>?,
        leave: ResultCallback<Void?>?,
        spectate: ResultCallback<Void?>?,
        hasJoined: Boolean,
        hasHand: Boolean,
        hasPreview: Boolean,
        startingMuted: Boolean
    ) {
        this.rejoinCallback = rejoinRoom
        this.raiseHandCallback = raiseHand
        this.leaveCallback = leave
        this.spectateCallback = spectate
        this.startMuted = startingMuted
        this.agoraPreview.close()
        // The joining state is applied first so the mute buttons are dimmed on both paths;
        // hasJoined then overrides the join button with an enabled join.
        this.showJoiningState()
        if (hasJoined) {
            this.showJoinReadyState()
            if (rejoinCallback != null) {
                this.rejoinCallback!!.onSuccess(null)
            }
        } else {
            // Without a prior join the button stays hidden until showInRoomState makes it visible.
            this.elements.joinNowButton.setVisibility(View.GONE)
        }

        if (hasHand) {
            if (this.elements.handButton != null) {
                this.elements.handButton.setVisibility(View.VISIBLE)
            }
        } else if (this.elements.handButton != null) {
            this.elements.handButton.setVisibility(View.GONE)
        }

        if (hasPreview) {
            if (this.elements.previewButton != null) {
                this.elements.previewButton.setVisibility(View.VISIBLE)
            }
        } else if (this.elements.previewButton != null) {
            this.elements.previewButton.setVisibility(View.GONE)
        }

        // Opens the preview at once; its result then triggers a rejoin instead of publishing,
        // because startMuted is already set.
        if (startingMuted) {
            this.requestPreview()
        }

        if (this.elements.handButton != null) {
            this.elements.handButton.setBackgroundColor(this.themer.buttonBackgroundColor())
        }
        if (this.elements.handButton != null) {
            this.elements.handButton.setImageBitmap(this.handIdleIcon)
        }

        this.elements.muteAudioButton.setImageBitmap(this.audioOnIcon)
        this.elements.muteVideoButton.setImageBitmap(this.videoOnIcon)
        if (this.elements.previewButton != null) {
            this.elements.previewButton.setImageBitmap(this.previewOnIcon)
        }

        // These stay dimmed until onTokenRenewed restores full opacity.
        if (this.elements.handButton != null) {
            this.elements.handButton.setAlpha(0.5f)
        }
        if (this.elements.previewButton != null) {
            this.elements.previewButton.setAlpha(0.5f)
        }
        this.elements.muteVideoButton.setAlpha(0.5f)

        this.themer.styleButtons(
            listOf(this.elements.joinNowButton),
            this.themer.primaryColor(),
            this.themer.onPrimaryColor(),
            this.themer.primaryColor()
        )
    }

    /**
     * Opens the preview with three callbacks and passes !startMuted as the last argument. The
     * first callback's failure tracks the error, shows a permission toast and, if the hand is
     * raised, fires leaveCallback. The second callback stores its Boolean as videoMuted, then
     * either rejoins when startMuted is set or publishes. The third callback's success fires
     * leaveCallback.
     */
    fun requestPreview() {
        this.agoraPreview.open(
            object : ResultCallback<Void?>() {
                override fun onSuccess(value: Void?) {
                }

                override fun onFailure(list: List<*>?) {
                    posthogService.trackEvent(pageName, "show-preview-permission-fail")
                    ToastUtils.showError(
                        activity,
                        localiser.getString2("session.message.mobile_video_permission")
                    )
                    if (handRaised && leaveCallback != null) {
                        leaveCallback!!.onSuccess(null)
                    }
                }
            },
            object : ResultCallback<Boolean>() {
                override fun onSuccess(value: Boolean) {
                    videoMuted = value
                    if (startMuted) {
                        if (rejoinCallback != null) {
                            rejoinCallback!!.onSuccess(null)
                        }
                        return
                    }
                    publishStream()
                }

                override fun onFailure(list: List<*>?) {}
            },
            object : ResultCallback<Void?>() {
                override fun onSuccess(value: Void?) {
                    if (leaveCallback != null) {
                        leaveCallback!!.onSuccess(null)
                    }
                }

                override fun onFailure(list: List<*>?) {}
            },
            !this.startMuted,
        )
    }

    /**
     * Forwards the stream to setPendingVideo without touching local state.
     */
    fun setRemoteVideo(video: VideoStream) {
        this.agoraRoom.setPendingVideo(video)
    }

    /**
     * Acts only while streaming. Forces audio muted and shows the off icon; unlike the mic button,
     * no event is tracked.
     */
    fun muteByHost() {
        if (!streaming) {
            return
        }
        audioMuted = true
        this.agoraRoom.muteLocalAudio(audioMuted)
        elements.muteAudioButton.setImageBitmap(audioOffIcon)
        ToastUtils.showInfo(this.activity, this.localiser.getString2("session.message.attendee_mute_warn"))
    }
}
