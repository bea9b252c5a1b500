/*
 * Scans the connected outputs, picks one and routes call audio to it, and reports each scan to a
 * listener. connectedDevices builds the list and refreshDevices picks a device from it, routes it
 * and calls the listener. refreshDevices runs on start, on selectDevice and on every headset-plug
 * or Bluetooth-headset broadcast. The active flag decides whether a new pick changes the audio
 * system or is only recorded. start must come before routing has any effect, and the saved mode,
 * speakerphone and mute values are what reset writes back.
 */
package audio

import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build

/**
 * Routes call audio to one of the connected outputs of the kinds in includeTypes. start() puts the
 * audio system in communication mode and routes to the selected device (by default the first kind of
 * includeTypes that is connected); reset() gives the audio settings back as they were before start()
 * and keeps watching for device changes; stop() does the same and stops watching.
 */
class AudioDeviceManager(
    context: Context,
    private val includeTypes: List<Class<out AudioDevice>>
) {

    private val appContext = context.applicationContext
    private val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var onDevicesChanged: ((List<AudioDevice>, AudioDevice?) -> Unit)? = null
    private var availableDevices: List<AudioDevice> = emptyList()
    private var selectedDevice: AudioDevice? = null
    /**
     * Set only by selectDevice and cleared only by stop. Kinds compare equal, so a picked
     * Bluetooth device that disconnects is picked again when any Bluetooth device returns.
     */
    private var userSelectedDevice: AudioDevice? = null
    /**
     * True from start until reset or stop. It makes the audio settings get saved once, so a second
     * start cannot save the communication mode over the earlier values.
     */
    private var active = false
    /**
     * Keeps the receiver from being registered twice. reset leaves it registered, and only stop
     * removes it.
     */
    private var receiverRegistered = false
    private var savedMode = AudioManager.MODE_NORMAL
    private var savedSpeakerphoneOn = false
    private var savedMicrophoneMute = false

    /**
     * The broadcast's contents are not read; each one triggers a full rescan.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshDevices()
        }
    }

    /**
     * The listener is called after every refresh, even when the selection did not change.
     */
    fun setOnDevicesChanged(listener: (List<AudioDevice>, AudioDevice?) -> Unit) {
        onDevicesChanged = listener
    }

    fun getAvailableDevices(): List<AudioDevice> = availableDevices

    fun getSelectedDevice(): AudioDevice? = selectedDevice

    fun start() {
        if (!receiverRegistered) {
            val filter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            appContext.registerReceiver(receiver, filter)
            receiverRegistered = true
        }
        if (!active) {
            savedMode = audioManager.mode
            savedSpeakerphoneOn = audioManager.isSpeakerphoneOn
            savedMicrophoneMute = audioManager.isMicrophoneMute
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.isMicrophoneMute = false
            active = true
            // Clearing the selection makes the refresh below see a change and route again, even to
            // the same kind that was selected before reset.
            selectedDevice = null
        }
        refreshDevices()
    }

    /**
     * A device that is not connected is still stored. Until it connects, refresh falls back to the
     * first connected kind.
     */
    fun selectDevice(device: AudioDevice) {
        userSelectedDevice = device
        refreshDevices()
    }

    fun reset() {
        if (active) {
            // Only a Bluetooth route needs SCO torn down; the speakerphone is set back below with
            // the other saved values.
            if (selectedDevice is AudioDevice.BluetoothDevice) {
                audioManager.stopBluetoothSco()
                audioManager.isBluetoothScoOn = false
            }
            audioManager.mode = savedMode
            audioManager.isSpeakerphoneOn = savedSpeakerphoneOn
            audioManager.isMicrophoneMute = savedMicrophoneMute
            active = false
        }
    }

    fun stop() {
        reset()
        if (receiverRegistered) {
            appContext.unregisterReceiver(receiver)
            receiverRegistered = false
        }
        userSelectedDevice = null
        selectedDevice = null
    }

    private fun refreshDevices() {
        val found = connectedDevices()
        availableDevices = found
        // A device the user picked is kept while it is connected; otherwise the first connected kind
        // in includeTypes order is used.
        val next = userSelectedDevice?.takeIf { found.contains(it) } ?: found.firstOrNull()
        // Routing happens only on a change of kind. While inactive the selection is tracked but
        // the audio system is left alone.
        if (next != selectedDevice) {
            selectedDevice = next
            if (active) route(next)
        }
        onDevicesChanged?.invoke(availableDevices, selectedDevice)
    }

    /**
     * A null device, meaning nothing is connected, takes the non-Bluetooth branch, which turns the
     * speakerphone off and stops SCO.
     */
    private fun route(device: AudioDevice?) {
        if (device is AudioDevice.BluetoothDevice) {
            audioManager.isSpeakerphoneOn = false
            audioManager.startBluetoothSco()
            audioManager.isBluetoothScoOn = true
        } else {
            if (audioManager.isBluetoothScoOn) {
                audioManager.stopBluetoothSco()
                audioManager.isBluetoothScoOn = false
            }
            // For a wired headset, an earpiece or null, the only switch is turning the
            // speakerphone off; which of these plays is left to the audio system.
            audioManager.isSpeakerphoneOn = device is AudioDevice.SpeakerDevice
        }
    }

    private fun connectedDevices(): List<AudioDevice> {
        var bluetooth = false
        var wired = false
        // From API 23 the output list is read directly. Older versions fall back to the flags
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (info in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                when (info.type) {
                    AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> bluetooth = true
                    AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                    AudioDeviceInfo.TYPE_USB_HEADSET -> wired = true
                }
            }
        } else {
            @Suppress("DEPRECATION")
            wired = audioManager.isWiredHeadsetOn
            // On older versions Bluetooth counts only when SCO is available off-call and A2DP is
            // on.
            bluetooth = audioManager.isBluetoothScoAvailableOffCall && audioManager.isBluetoothA2dpOn
        }
        // An earpiece is assumed only on devices with telephony.
        val hasEarpiece = appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
        val devices = ArrayList<AudioDevice>()
        // The result follows includeTypes order, and kinds not listed never appear. With
        // [Bluetooth, Wired, Speaker, Earpiece] and only a wired headset plugged in, the list is
        // [Wired, Speaker] and Wired becomes the default.
        for (type in includeTypes) {
            when (type) {
                AudioDevice.BluetoothDevice::class.java -> if (bluetooth) devices.add(AudioDevice.BluetoothDevice())
                AudioDevice.WiredHeadsetDevice::class.java -> if (wired) devices.add(AudioDevice.WiredHeadsetDevice())
                // The speaker counts as connected whenever its kind is listed.
                AudioDevice.SpeakerDevice::class.java -> devices.add(AudioDevice.SpeakerDevice())
                // An earpiece is only offered when no wired headset takes its place.
                AudioDevice.EarpieceDevice::class.java -> if (hasEarpiece && !wired) devices.add(AudioDevice.EarpieceDevice())
            }
        }
        return devices
    }
}
