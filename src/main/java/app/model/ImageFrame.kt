package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A frame the camera screen can lay over the preview: its overlay image, that image's size and
 * its place in the list. The entry with id "-1" stands for taking a photo without a frame.
 */
class ImageFrame(json: JSONObject) : JsonModel(json.toString()) {

    val id: String = JsonParser.getString(json, "id", "")
    val position: Int = JsonParser.getInt(json, "position", 0)
    private val imageUrl: String = JsonParser.getString(json, "image_url", "")
    private val imageWidth: Int = JsonParser.getInt(json, "image_width", 0)
    private val imageHeight: Int = JsonParser.getInt(json, "image_height", 0)

    fun isNoFrame(): Boolean = id == "-1"

    fun imageUrl(): String = imageUrl

    fun imageWidth(): Int = imageWidth

    fun imageHeight(): Int = imageHeight

    /**
     * The name the downloaded overlay is kept under: the frame's id and the last part of its
     * image URL, so a changed image gets a new file.
     */
    fun fileName(): String {
        val lastSegment = imageUrl.substringBefore('?').substringAfterLast('/')
        return "frame_" + id + "_" + lastSegment.ifEmpty { "overlay.png" }
    }
}
