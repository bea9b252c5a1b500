/*
 * Wraps one video JSON object, reading id, title, stream video id and duration, and builds the
 * video's HLS manifest URL from the stream id.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Video2(json: JSONObject) : JsonModel(json.toString()) {
    val id: String
    private val title: String
    private val cloudflareVideoId: String
    private val duration: Int

    init {
        // Missing text fields become empty strings and a missing duration becomes -1, so none of
        // these fields is null.
        this.id = JsonParser.getString(json, "id","")
        this.title = JsonParser.getString(json,"title","")
        this.cloudflareVideoId = JsonParser.getString(json,"cloudflare_video_id","")
        this.duration = JsonParser.getInt(json,"duration",-1)
    }

    /**
     * The stored stream video id is inserted as a path segment before the manifest file name.
     */
    fun getVideoUrl(): String {
        return "https://customer-YOUR_CUSTOMER_CODE.cloudflarestream.com/$cloudflareVideoId/manifest/video.m3u8"
    }
}
