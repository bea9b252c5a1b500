/*
 * Parses a presentation JSON object into its identity, time, like and comment counts, and an
 * optional slideshow and local notification. It serves the Likable and OrderedJson contracts from
 * those fields. Missing counts default to zero, and missing nested objects leave the related field
 * null.
 */
package app.model

import app.json.JsonBuilder
import app.json.JsonParser
import java.util.Date
import org.json.JSONObject

class Presentation(json: JSONObject) : OrderedJson(json.toString()), Likable {
    @get:JvmName("identityValue") val identity: String
    @get:JvmName("timeValue") val time: Date
    private val likes: ItemCount
    @get:JvmName("commentCountValue") val commentCount: Int
    @get:JvmName("slideshowValue") val slideshow: Slideshow?
    private val localNotification: LocalNotification?

    init {
        identity = JsonParser.instance.getStringOrDefault(json, "identity", "")
        time = JsonParser.instance.getDate(json, "time")
        // When likes is missing, a built object with count 0 is parsed instead, so getLikeCount
        // returns 0.
        likes = ItemCount(
            JsonParser.instance.getJsonObjectOrDefault(
                json, "likes", JsonBuilder().put("count", 0).build()
            )
        )
        // Reads only the count from the comments object. If comments is missing, it uses an object
        // with count 0; if count is absent, it uses the default 0.
        commentCount = JsonParser.instance.getInt(
            JsonParser.instance.getJsonObjectOrDefault(
                json, "comments", JsonBuilder().put("count", 0).build()
            )!!, "count", 0
        )
        slideshow = if (JsonParser.instance.getJsonObject(json, "slideshow") == null) null else
            Slideshow(JsonParser.instance.getJsonObject(json, "slideshow")!!)
        localNotification =
            if (JsonParser.instance.getJsonObject(json, "local_notification") == null) null else
                LocalNotification(JsonParser.instance.getJsonObject(json, "local_notification")!!)
    }

    fun getTime(): Date {
        return time
    }

    fun getSlideshow(): Slideshow? {
        return slideshow
    }

    override fun getDetails(): UserList {
        // No liker details are kept, so every call returns a new empty UserList.
        return UserList()
    }

    override fun getCommentCount(): Int {
        return commentCount
    }

    override fun getLikeCount(): Int {
        return likes.count
    }

    override fun getIdentity(): String {
        return identity
    }

    override val position: Int get() {
        // Always 0, whatever the JSON holds.
        return 0
    }

    companion object {
        val TAG = "Presentation"

        /** The type name bus events give presentations. */
        fun typeName(): String = TAG
    }
}
