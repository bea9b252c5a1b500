package app.audio

/**
 * Where an audio's path points: a remote URL or a file on the device.
 */
enum class Origin {
    URL,
    FILE_PATH
}
