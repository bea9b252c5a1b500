package app.audio

/**
 * One entry of the audio player's playlist. The position is its index in the playlist last given
 * to the player.
 */
class JcAudio(private val title: String, private val path: String, private val origin: Origin, private val audioId: String) {

    private var position: Int = 0

    fun getTitle(): String = title

    fun getPath(): String = path

    fun getOrigin(): Origin = origin

    fun getAudioId(): String = audioId

    fun getPosition(): Int = position

    fun setPosition(position: Int) {
        this.position = position
    }
}
