/*
 * Parses a gallery entry into its display fields, media URLs, optional document, like and comment
 * counts and top likers. As a Likable it exposes these through interface getters. Entries are
 * ordered by their numeric position.
 */
package app.model

import app.json.JsonBuilder
import app.json.JsonParser
import java.util.Date
import org.json.JSONObject

class GalleryItem(jsonObject: JSONObject) : OrderedJson(jsonObject.toString()), Likable {
    val title: String
    val audioUrl: String
    private val description: String?
    private val kind: Int
    val videoId: String
    val videoUrl: String
    val id: String
    /**
     * The getter is renamed on the JVM so it does not clash with the getIdentity override below,
     * which returns the same value.
     */
    @get:JvmName("identityValue") val identity: String
    override val position: Int
    @get:JvmName("commentCountValue") val commentCount: Int

    val document: Document?
    val imageUrl: String
    val time: Date?
    @get:JvmName("topLikersValue") val topLikers: UserList

    /**
     * Read from the parsed likes counter each time, not stored separately.
     */
    @get:JvmName("likeCountValue") val likeCount: Int
        get() = likes.count

    override fun getIdentity(): String = identity
    override fun getCommentCount(): Int = commentCount
    override fun getTopLikers(): UserList = topLikers
    override fun getLikeCount(): Int = likeCount
    /**
     * The cast means any Keyed that is not a GalleryItem throws ClassCastException.
     */
    override fun comparePosition(other: Keyed): Int {
        return compareByPosition(other as GalleryItem)
    }

    private val likes: ItemCount

    /**
     * The difference of positions gives the order, so positions 2 and 5 give -3, which sorts this
     * item first.
     */
    fun compareByPosition(another: GalleryItem): Int {
        return position - another.position
    }

    override fun compareTo(other: Keyed): Int {
        return compareByPosition(other as GalleryItem)
    }

    companion object {
        private const val NAME = "GalleryItem"

        @kotlin.jvm.JvmStatic
        val name: String
            get() = NAME
    }

    init {
        val jsonParser = JsonParser.instance
        title = jsonParser.getString(jsonObject, "title", "")
        description = jsonParser.getStringOrNull(jsonObject, "description")
        kind = jsonParser.getInt(jsonObject, "kind", 0)
        imageUrl = jsonParser.getString(jsonObject, "image_url", "")
        videoId = jsonParser.getString(jsonObject, "video_id", "")
        videoUrl = jsonParser.getString(jsonObject, "video_url", "")
        // A missing audio_url falls back to a fixed default URL instead of an empty string.
        audioUrl = jsonParser.getString(jsonObject, "audio_url", "https://static.media-host.example/statics/vonnegut.mp3")
        // The "id" key is required: without it the !! throws NullPointerException while the object
        // is built.
        id = jsonParser.getStringOrNull(jsonObject, "id")!!
        position = jsonParser.getInt(jsonObject, "position", 0)
        time = jsonParser.getDate(jsonObject, "time")
        val documentObject = jsonParser.getJsonObjectOrNull(jsonObject, "document")
        document = documentObject?.let { Document(it) }
        // A missing "likes" object is replaced by one with count 0, so likeCount is then 0.
        likes = ItemCount(jsonParser.getJsonObject(jsonObject, "likes", JsonBuilder().put("count", 0).build()))
        identity = jsonParser.getStringOrNull(jsonObject, "id")!!
        // The count is 0 both when the "comments" object is missing and when it has no "count".
        commentCount = jsonParser.getInt(jsonParser.getJsonObject(jsonObject, "comments", JsonBuilder().put("count", 0).build()), "count", 0)
        val topLikersArray = jsonParser.getJsonArray(jsonObject, "top_likers")
        topLikers = UserList(topLikersArray)
    }
}
