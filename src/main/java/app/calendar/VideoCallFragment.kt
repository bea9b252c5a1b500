/*
 * Runs a one-to-one video call for a slot request. It parses the request from the fragment
 * arguments, asks for camera, microphone and Bluetooth permissions, fetches an access token
 * through SlotRequestService and connects to a Twilio room named after the request id. The
 * Room.Listener and RemoteParticipant.Listener callbacks follow a single remote participant: they
 * attach its video to remoteVideoView and show the waiting text again when it leaves. The local
 * audio and video tracks live in nullable fields shared by setupAudio, publishLocalVideo,
 * joinRoom, onPause and the toggle buttons. onDestroy stops audio routing, disconnects the room
 * and releases both tracks.
 */
package app.calendar

import io.aida.plato.R

import app.chat.ui.BaseBindingFragment
import app.feature2.ResultCallback
import app.feature2.SlotRequestService
import app.model.SlotRequest
import app.model.UserList
import app.model.User2
import app.ui.binding.VideoCallBinding
import audio.AudioDevice
import audio.AudioDeviceManager
import app.util.ImageUtils
import app.util.ToastUtils
import app.image.AvatarLoader
import app.json.JsonParser
import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener
import com.twilio.video.CameraCapturer
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalParticipant
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteDataTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import com.twilio.video.VideoTrack
import tvi.webrtc.VideoSink

/**
 * Binds VideoCallBinding and fills in the base fragment hooks for theming, click handling and view
 * setup.
 */
class VideoCallFragment: BaseBindingFragment<VideoCallBinding>() {

    /**
     * Built in onCreate and used only to request the call token in fetchTokenAndConnect.
     */
    private lateinit var slotRequestsService: SlotRequestService

    override fun inflateBinding(inflater: LayoutInflater): VideoCallBinding {
        return VideoCallBinding.inflate(inflater)
    }

    private lateinit var imageLoader: AvatarLoader
    /**
     * Parsed in onCreate from the "slot_request" JSON argument; its id is used as the room name in
     * handleToken.
     */
    private lateinit var slotRequest: SlotRequest
    private var appointment: UserList? = null
    /**
     * Taken from userService in onCreate; its photo and display name fill avatarImage once
     * permissions are granted.
     */
    private lateinit var currentUser: User2

    /**
     * Stays null until publishLocalVideo creates it while camera and microphone permission are
     * held, and onPause sets it back to null, so every use checks for null first.
     */
    private var localVideoTrack: LocalVideoTrack? = null
    /**
     * Created enabled in setupAudio; the mic button flips its enabled state instead of releasing
     * it.
     */
    private var localAudioTrack: LocalAudioTrack? = null
    /**
     * Set by Video.connect in joinRoom and cleared in onDisconnected; onDestroy disconnects it
     * only when it is non-null.
     */
    private  var room: Room? = null
    private lateinit var roomListener: Room.Listener
    /**
     * Non-null only between onConnected and onDisconnected, so publishTrack and unpublishTrack
     * calls made through it outside that window do nothing.
     */
    private var localParticipant: LocalParticipant? = null
    private lateinit var remoteParticipantListener: RemoteParticipant.Listener
    /**
     * Identity of the one remote participant being shown; while it is set, handleRemoteParticipant
     * ignores everyone else, and null means the waiting state.
     */
    private var remoteIdentity: String? = null
    /**
     * Set once, on the first publishLocalVideo call, to the local preview view.
     */
    private var localVideoSink: VideoSink? = null

    /**
     * Front camera capturer built on first access, which needs an attached activity because of
     * requireActivity; every LocalVideoTrack and the camera switch button share it.
     */
    private val cameraCapturer by lazy {
        createCameraCapturer()
    }
    /**
     * Created on first access with the four device types listed in createAudioDeviceManager.
     */
    private val audioDeviceManager by lazy {
        createAudioDeviceManager()
    }

    /**
     * Set in onDestroy so that onDisconnected skips resetting audio and touching the binding once
     * teardown has run.
     */
    private var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with a "slot_request" string argument; without it the !!
        // operators throw before any setup runs.
        val args = arguments!!
        val json = args.getString("slot_request")!!
        val parser = JsonParser
        val rawSlotRequest = parser.parse(json)
        slotRequest = SlotRequest(rawSlotRequest)
        appointment = slotRequest.attendees
        slotRequestsService = SlotRequestService(requireActivity(), level)
        imageLoader = AvatarLoader()
        currentUser = userService.currentUser!!
        // Room callbacks are built here so they can read and update the fragment's call state.
        roomListener = object : Room.Listener {

            override fun onConnected(room: Room) {
                // Only the first participant already in the room is handed on;
                // handleRemoteParticipant would ignore any later one in any case.
                localParticipant = room.localParticipant
                val participants = room.remoteParticipants
                val participant = participants.firstOrNull()
                if (participant != null) {
                    handleRemoteParticipant(participant)
                }
            }

            override fun onReconnecting(room: Room, twilioException: TwilioException) {

            }

            override fun onReconnected(room: Room) {

            }

            override fun onConnectFailure(room: Room, twilioException: TwilioException) {
                // Shows a toast and resets the audio routing that joinRoom started before
                // connecting.
                ToastUtils.showToast(activity, "Error connecting to meeting room")
                audioDeviceManager.reset()
            }

            override fun onDisconnected(disconnectedRoom: Room, twilioException: TwilioException?) {
                // Clearing these fields turns later publish and unpublish calls through
                // localParticipant into no-ops, and room?.disconnect in onDestroy into a skip.
                localParticipant = null
                room = null
                // Teardown in onDestroy already handles audio and views
                if (!destroyed) {
                    audioDeviceManager.reset()
                    binding.remoteVideoView.visibility = View.INVISIBLE
                }
            }

            override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) {
                // A participant who joins while another is shown is dropped by the remoteIdentity
                // check in handleRemoteParticipant.
                handleRemoteParticipant(remoteParticipant)
            }

            override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {
                // Acts only when the leaver is the participant stored in remoteIdentity.
                onParticipantDisconnected2(remoteParticipant)
            }

            override fun onRecordingStarted(room: Room) {

            }

            override fun onRecordingStopped(room: Room) {

            }
        }
        // Attached to the shown participant in handleRemoteParticipant; only the video subscribe
        // and unsubscribe callbacks act.
        remoteParticipantListener = object : RemoteParticipant.Listener {

            override fun onAudioTrackPublished(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication
            ) {

            }

            override fun onAudioTrackUnpublished(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication
            ) {

            }

            override fun onAudioTrackSubscribed(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
                remoteAudioTrack: RemoteAudioTrack
            ) {

            }

            override fun onAudioTrackSubscriptionFailed(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
                twilioException: TwilioException
            ) {

            }

            override fun onAudioTrackUnsubscribed(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication,
                remoteAudioTrack: RemoteAudioTrack
            ) {

            }

            override fun onVideoTrackPublished(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication
            ) {

            }

            override fun onVideoTrackUnpublished(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication
            ) {

            }

            override fun onVideoTrackSubscribed(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
                remoteVideoTrack: RemoteVideoTrack
            ) {

                // Because joinRoom enables automatic subscription, video published after the
                // participant is handled arrives here and is drawn into remoteVideoView.
                attachVideoTrack(remoteVideoTrack)
            }

            override fun onVideoTrackSubscriptionFailed(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
                twilioException: TwilioException
            ) {

            }

            override fun onVideoTrackUnsubscribed(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication,
                remoteVideoTrack: RemoteVideoTrack
            ) {
                // Removes remoteVideoView as a sink so that frames from the dropped track stop
                // rendering.
                detachVideoSink(remoteVideoTrack)
            }

            override fun onDataTrackPublished(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication
            ) {

            }

            override fun onDataTrackUnpublished(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication
            ) {

            }

            override fun onDataTrackSubscribed(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication,
                remoteDataTrack: RemoteDataTrack
            ) {

            }

            override fun onDataTrackSubscriptionFailed(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication,
                twilioException: TwilioException
            ) {

            }

            override fun onDataTrackUnsubscribed(
                remoteParticipant: RemoteParticipant,
                remoteDataTrackPublication: RemoteDataTrackPublication,
                remoteDataTrack: RemoteDataTrack
            ) {

            }

            override fun onAudioTrackEnabled(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication
            ) {

            }

            override fun onAudioTrackDisabled(
                remoteParticipant: RemoteParticipant,
                remoteAudioTrackPublication: RemoteAudioTrackPublication
            ) {

            }

            override fun onVideoTrackEnabled(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication
            ) {

            }

            override fun onVideoTrackDisabled(
                remoteParticipant: RemoteParticipant,
                remoteVideoTrackPublication: RemoteVideoTrackPublication
            ) {

            }
        }
    }

    override fun onDestroy() {
        // Audio routing stops and the room disconnects before the tracks are released, so the room
        // no longer holds tracks that have already been freed.
        audioDeviceManager.stop()
        room?.disconnect()
        // Set after disconnect() so that onDisconnected skips its view work whenever it runs after
        // this point.
        destroyed = true
        localAudioTrack?.release()
        localVideoTrack?.release()
        super.onDestroy()
    }

    override fun setupListeners() {
    }

    /**
     * Sets the starting look: the mic, video and switch buttons get the primary colour at half
     * alpha, the end call button gets the surface colour, and the avatar and mute icon are hidden
     * because both tracks start enabled. The toggle listeners bring back the same look when a
     * track is enabled again.
     */
    override fun applyTheme() {
        binding.micButton.setImageBitmap(ImageUtils.createIconBitmap(requireActivity(), R.drawable.ic_microphone, themer.primaryColor))
        val background = binding.micButton.background as GradientDrawable
        background.setColor(ImageUtils.withAlpha(themer.primaryColor ,0.5f))
        binding.videoButton.setImageBitmap(ImageUtils.createIconBitmap(requireActivity(), R.drawable.ic_video, themer.primaryColor))
        val videoButtonBackground = binding.videoButton.background as GradientDrawable
        videoButtonBackground.setColor(ImageUtils.withAlpha(themer.primaryColor ,0.5f))
        binding.endCallButton.setImageBitmap(ImageUtils.createIconBitmap(requireActivity(), R.drawable.ic_cancel, themer.primaryColor))
        val endCallButtonBackground = binding.endCallButton.background as GradientDrawable
        endCallButtonBackground.setColor(themer.surfaceColor)
        binding.switchCameraButton.setImageBitmap(ImageUtils.createIconBitmap(requireActivity(), R.drawable.ic_camera_front, themer.primaryColor))
        val switchCameraButtonBackground = binding.switchCameraButton.background as GradientDrawable
        switchCameraButtonBackground.setColor(ImageUtils.withAlpha(themer.primaryColor ,0.5f))
        binding.micMutedIcon.setImageBitmap(ImageUtils.createIconBitmap(requireActivity(), R.drawable.ic_microphone, themer.primaryColor))
        binding.waitingText.setTextColor(themer.primaryColor)
        binding.waitingText.text = localiser.getString2("appointment.labels.waiting")
        binding.avatarImage.visibility = View.GONE
        binding.micMutedIcon.visibility = View.GONE
    }

    override fun setupClickListeners() {
        binding.micButton.setOnClickListener(createAudioToggleListener())
        binding.videoButton.setOnClickListener(createVideoToggleListener())
        binding.switchCameraButton.setOnClickListener(createCameraSwitchListener())
        binding.remoteVideoView.setOnClickListener(createPanelToggleListener())
        // Finishing the activity leads to onDestroy, which tears the call down.
        binding.endCallButton.setOnClickListener { activity?.finish() }
        binding.audioDeviceButton.setOnClickListener { showAudioDeviceDialog() }
    }

    override fun onInitView() {
        // The call connects only when every permission in the list is granted; if any is denied,
        // nothing connects and no message is shown.
        val permissions = listOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH")
        // Android 12+ needs BLUETOOTH_CONNECT instead of BLUETOOTH
        val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            listOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH_CONNECT")
        } else {
            permissions
        }
        Dexter.withActivity(activity)
            .withPermissions(requiredPermissions)
            .withListener(object : BaseMultiplePermissionsListener() {

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Loads the avatar first so it is ready when video is turned off, then creates
                    // the tracks and requests the token.
                    if (report!!.areAllPermissionsGranted()) {
                        imageLoader.load(binding.avatarImage, currentUser.photoUrl, currentUser.displayName)
                        fetchTokenAndConnect()
                    }
                }
            })
            .check()
        // Runs as soon as check() has been issued, without waiting for the permission result.
        revealContent()
    }

    override fun onContentShown() {
        // If permissions are not yet held, no track is created here; setupAudio calls
        // publishLocalVideo again after they are granted.
        publishLocalVideo()
    }

    override fun onPause() {
        // The track is unpublished before it is released so the room stops carrying it; setting it
        // to null lets publishLocalVideo build a new one on its next call.
        localVideoTrack?.let { track ->
            localParticipant?.unpublishTrack(track)
        }
        localVideoTrack?.release()
        localVideoTrack = null
        super.onPause()
    }

    private fun createCameraSwitchListener(): View.OnClickListener {
        return View.OnClickListener {
            // The mirror flag depends on the camera in use before the switch: going from
            // BACK_CAMERA to the front camera gives true, which mirrors the selfie view, and going
            // from front to back gives false.
            val prev = cameraCapturer.cameraSource
            cameraCapturer.switchCamera()
            binding.localVideoView.setMirror(prev == CameraCapturer.CameraSource.BACK_CAMERA)
        }
    }

    private fun joinRoom(roomName: String, token: String) {
        // Audio routing starts before connecting; onConnectFailure and onDisconnected reset it.
        audioDeviceManager.start()
        // Only tracks that already exist are passed at connect time, and automatic subscription
        // lets remote tracks reach the participant listener without explicit subscribe calls.
        val builder = ConnectOptions.Builder(token)
            .roomName(roomName)
            .enableAutomaticSubscription(true)

        if (localAudioTrack != null) {
            builder.audioTracks(listOf(localAudioTrack!!))
        }
        if (localVideoTrack != null) {
            builder.videoTracks(listOf(this.localVideoTrack!!))
        }

        room = Video.connect(requireActivity(), builder.build(), roomListener)
    }

    private fun fetchTokenAndConnect() {
        // The local tracks are created before the token request so that joinRoom can pass them in
        // ConnectOptions.
        setupAudio()
        slotRequestsService.requestToken(slotRequest, object: ResultCallback<Any?>() {
            override fun onFailure(errorMessages: List<*>?) {
                // The callback can arrive after the fragment has detached, so the toast is skipped
                // when isAttached is false.
                if (isAttached) {
                    ToastUtils.showToast(activity, "Unable to fetch token for the call. Please try again.")
                }
            }

            override fun onSuccess(token: Any?) {
                // The service result is cast to String; any other type throws ClassCastException
                // here.
                val tokenString = token as String
                handleToken(tokenString)
            }

            /**
             * Handles token fetch results.
             *
             * @param token The token.
             */
            fun handleToken(token: String) {
                if (isAttached) {
                    // Both sides of the same slot request use its id as the room name, so they
                    // join the same room.
                    val roomName = slotRequest.id
                    joinRoom(roomName, token)
                }
            }
        })
    }

    private fun onAudioDeviceChanged(currentAudioDevice: AudioDevice?) {

    }

    private fun createAudioDeviceManager(): AudioDeviceManager {
        // includeTypes limits the manager to Bluetooth, wired headset, speaker and earpiece
        // devices.
        val types = listOf(
            AudioDevice.BluetoothDevice::class.java, AudioDevice.WiredHeadsetDevice::class.java,
            AudioDevice.SpeakerDevice::class.java, AudioDevice.EarpieceDevice::class.java)
        return AudioDeviceManager(requireActivity(), includeTypes = types)
    }

    private fun setupAudio() {
        // Routes device list changes to onAudioDeviceChanged, which receives only the current
        // device.
        audioDeviceManager.setOnDevicesChanged { devices, currentAudioDevice ->
            onAudioDeviceChanged(currentAudioDevice)
        }
        localAudioTrack = LocalAudioTrack.create(requireActivity(), true)
        // Creates the camera track here as well, so it exists before joinRoom builds the connect
        // options.
        publishLocalVideo()
    }

    private fun handleRemoteParticipant(participant: RemoteParticipant) {
        // Shows one remote participant at a time. If A is shown and B joins, this returns early,
        // so B gets no listener and its video is never attached.
        if (remoteIdentity != null) {
            return
        }
        remoteIdentity = participant.identity
        // When the first video track is already subscribed (the participant was in the room at
        // connect), it is attached now; otherwise onVideoTrackSubscribed attaches it later.
        val pub = participant.remoteVideoTracks.firstOrNull()
        if (pub?.isTrackSubscribed == true) {
            val track = pub.remoteVideoTrack
            if (track != null) {
                attachVideoTrack(track)
            }
        }
        participant.setListener(remoteParticipantListener)
    }

    private fun attachVideoTrack(track: VideoTrack) {
        binding.remoteVideoView.visibility = View.VISIBLE
        // Remote video is shown unmirrored, and hiding the waiting text marks that a peer is
        // present.
        binding.remoteVideoView.setMirror(false)
        track.addSink(binding.remoteVideoView)
        binding.waitingText.visibility = View.INVISIBLE
    }

    private fun onParticipantDisconnected2(participant: RemoteParticipant) {
        // Other participants leaving changes nothing on screen.
        if (participant.identity != remoteIdentity) {
            return
        }
        // Only the first video publication is checked, which matches what handleRemoteParticipant
        // attached.
        val pub = participant.remoteVideoTracks.firstOrNull()
        if (pub?.isTrackSubscribed == true) {
            val track = pub.remoteVideoTrack
            if (track != null) {
                detachVideoSink(track)
            }
        }
        binding.remoteVideoView.visibility = View.INVISIBLE
        binding.waitingText.visibility = View.VISIBLE
        // Resetting to null lets the next participant who connects become the shown one.
        remoteIdentity = null
    }

    private fun detachVideoSink(track: VideoTrack) {
        if (binding.remoteVideoView != null) {
            track.removeSink(binding.remoteVideoView)
        }
    }

    /**
     * Creates a track only when none exists and both permissions are held; otherwise it keeps the
     * current one, which may still be null.
     */
    private fun publishLocalVideo() {
        localVideoTrack = if (localVideoTrack == null && hasPermissions()) LocalVideoTrack.create(requireActivity(), true, cameraCapturer) else localVideoTrack

        if (localVideoSink == null) {
            localVideoSink = binding.localVideoView
        }
        // The sink is the local preview localVideoView, attached to whatever track exists. When the
        // track is null, this does nothing.
        localVideoSink?.let { localVideoTrack?.addSink(it) }

        if (localVideoTrack != null) {
            localParticipant?.publishTrack(localVideoTrack!!)
        }
    }

    private fun createCameraCapturer(): CameraCapturer {
        return CameraCapturer(
            requireActivity(),
            CameraCapturer.CameraSource.FRONT_CAMERA
        )
    }

    /**
     * Checks camera and microphone only; Bluetooth permission is not required for creating the
     * video track.
     */
    private fun hasPermissions(): Boolean {
        val hasCameraPermission = PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)

        val hasMicPermission = PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO)
        return hasCameraPermission && hasMicPermission
    }

    private fun showAudioDeviceDialog() {
        val availableAudioDevices = audioDeviceManager.getAvailableDevices()
        val selectedAudioDevice = audioDeviceManager.getSelectedDevice()
        // No dialog opens when the manager reports no selected device.
        if (selectedAudioDevice != null) {
            // The current device is preselected by its position in the available list.
            val selectedDeviceIndex = availableAudioDevices.indexOf(selectedAudioDevice)
            val audioDeviceNames = ArrayList<CharSequence>()
            for (a in availableAudioDevices) {
                audioDeviceNames.add(a.name)
            }
            val builder = AlertDialog.Builder(requireActivity())
                .setTitle("Select Audio Device")
                .setSingleChoiceItems(audioDeviceNames.toTypedArray(), selectedDeviceIndex) { di: DialogInterface, index: Int ->
                    di.dismiss()
                    val selectedDevice = availableAudioDevices[index]
                    onAudioDeviceChanged(selectedDevice)
                    audioDeviceManager.selectDevice(selectedDevice)
                }
            builder.create().show()
        }
    }

    private fun createVideoToggleListener(): View.OnClickListener {
        return View.OnClickListener {
            val videoTrack = localVideoTrack
            // Does nothing while there is no track, for example before permission is granted or
            // after onPause.
            if (videoTrack != null) {
                // Turning the track off leaves it published and only disables it; the off state
                // uses the on-primary icon over the primary colour at full alpha.
                val enable = !videoTrack.isEnabled
                videoTrack.enable(enable)
                if (enable) {
                    binding.videoButton.setImageBitmap(ImageUtils.createIconBitmap(requireActivity(), R.drawable.ic_video, themer.primaryColor))
                    val background = binding.videoButton.background as GradientDrawable
                    background.setColor(ImageUtils.withAlpha(themer.primaryColor ,0.5f))
                    binding.avatarImage.visibility = View.GONE
                    binding.localVideoView.visibility = View.VISIBLE
                } else {
                    binding.videoButton.setImageBitmap(ImageUtils.createIconBitmap(requireActivity(), R.drawable.ic_video_off, themer.onPrimaryColor))
                    val background = binding.videoButton.background as GradientDrawable
                    background.setColor(ImageUtils.withAlpha(themer.primaryColor ,1f))
                    // While video is off, avatarImage (the user's avatar, loaded after permissions
                    // are granted) replaces the local preview localVideoView.
                    binding.avatarImage.visibility = View.VISIBLE
                    binding.localVideoView.visibility = View.INVISIBLE
                    binding.k.setCardBackgroundColor(themer.cardColor)
                }
            }
        }
    }

    private fun createAudioToggleListener(): View.OnClickListener {
        return View.OnClickListener {
            val audioTrack = localAudioTrack
            // Does nothing until setupAudio has created the track.
            if (audioTrack != null) {
                // Flips the track's enabled state; the on look matches applyTheme, and the off
                // look uses the on-primary icon over a fully opaque primary background.
                val enable = !audioTrack.isEnabled
                audioTrack.enable(enable)
                if (enable) {
                    binding.micButton.setImageBitmap(ImageUtils.createIconBitmap(requireActivity(), R.drawable.ic_microphone, themer.primaryColor))
                    val background = binding.micButton.background as GradientDrawable
                    background.setColor(ImageUtils.withAlpha(themer.primaryColor ,0.5f))
                    binding.micMutedIcon.visibility = View.GONE
                } else {
                    binding.micButton.setImageBitmap(ImageUtils.createIconBitmap(requireActivity(), R.drawable.ic_microphone_off, themer.onPrimaryColor))
                    val background = binding.micButton.background as GradientDrawable
                    background.setColor(ImageUtils.withAlpha(themer.primaryColor ,1f))
                    // micMutedIcon marks the microphone as muted. It is hidden in applyInitialTheme
                    // because the track starts enabled.
                    binding.micMutedIcon.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun createPanelToggleListener(): View.OnClickListener {
        // A tap on the remote video hides or shows the controls panel, using slide_up when hiding
        // and slide_down when showing.
        return View.OnClickListener {
            val visibility = binding.controlsPanel.visibility
            if (visibility == View.VISIBLE) {
                val slideUp = AnimationUtils.loadAnimation(
                    activity, R.anim.slide_up
                )
                binding.controlsPanel.startAnimation(slideUp)
                // The visibility changes right after the animation starts, so the next tap sees
                // the new state at once.
                binding.controlsPanel.visibility = View.GONE
            } else {
                val slideDown = AnimationUtils.loadAnimation(
                    activity, R.anim.slide_down
                )
                binding.controlsPanel.startAnimation(slideDown)
                binding.controlsPanel.visibility = View.VISIBLE
            }
        }
    }
}
