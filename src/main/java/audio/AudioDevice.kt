package audio

/**
 * An audio output a call can be routed to. Devices of the same kind are equal, so a device found in one
 * scan matches the same kind found in a later one.
 */
sealed class AudioDevice(val name: String) {

    class BluetoothDevice(name: String = "Bluetooth") : AudioDevice(name)

    class WiredHeadsetDevice(name: String = "Wired Headset") : AudioDevice(name)

    class SpeakerDevice(name: String = "Speakerphone") : AudioDevice(name)

    class EarpieceDevice(name: String = "Earpiece") : AudioDevice(name)

    override fun equals(other: Any?): Boolean = other != null && other.javaClass == javaClass

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = name
}
