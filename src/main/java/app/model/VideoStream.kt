package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * A video played on the stage of a live session: who shares it, the media URL, where playback
 * stands and whether it is playing.
 */
class VideoStream(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    val user: Speaker = Speaker(JsonParser.getObject(jsonObject, "user", JSONObject()))
    val url: String = JsonParser.getString(jsonObject, "url", "")
    val position: Long = JsonParser.getLong(jsonObject, "position", 0L)
    val isPlaying: Boolean = JsonParser.getBoolean(jsonObject, "playing", false)
}
