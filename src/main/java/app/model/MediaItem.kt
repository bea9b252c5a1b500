/*
 * Parses a media attachment with a numeric kind and optional URLs and image size. The isImage,
 * isVideo, isGif and isAudio checks map to kinds 2, 3, 4 and 5. Kind 1 has only its raw check.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class MediaItem(json: JSONObject) : JsonModel(json.toString()) {
    private val id: String
    private val kind: Int
    val gifId: String?
    val audioUrl: String?
    val imageUrl: String?
    val videoUrl: String?
    val imageWidth: Int?
    val imageHeight: Int?
    val isKindFive: Boolean
        get() = kind == 5
    val isKindFour: Boolean
        get() = kind == 4
    val isKindOne: Boolean
        get() = kind == 1
    val isKindTwo: Boolean
        get() = kind == 2
    val isKindThree: Boolean
        get() = kind == 3

    /**
     * For example, a kind of 2 makes isImage true and the other three checks false.
     */
    fun isImage(): Boolean = isKindTwo

    fun isVideo(): Boolean = isKindThree

    fun isGif(): Boolean = isKindFour

    fun isAudio(): Boolean = isKindFive

    init {
        val jsonParser = JsonParser.instance
        // Both "id" and "kind" are required, and the !! throws if either is absent.
        id = jsonParser.getStringOrNull(json, "id")!!
        kind = jsonParser.getIntOrNull(json, "kind")!!
        imageUrl = jsonParser.getStringOrNull(json, "image_url")
        videoUrl = jsonParser.getStringOrNull(json, "video_url")
        // Width and height stay null when the keys are absent, with no 0 default.
        imageWidth = jsonParser.getIntOrNull(json, "image_width")
        imageHeight = jsonParser.getIntOrNull(json, "image_height")
        gifId = jsonParser.getStringOrNull(json, "gif_id")
        audioUrl = jsonParser.getStringOrNull(json, "audio_url")
    }
}
