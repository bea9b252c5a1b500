/*
 * Turns one comment's JSON object into an immutable model: the init block reads every field once
 * through JsonParser, passing fallbacks (empty string, zero, an empty user object) for the plain
 * fields, so the getters only return stored values. The DatedItem and Identifiable overrides route
 * through the same fields: getDate, getBody and getUserName reuse time, text and user. Ordering
 * uses the timestamp so that sorted lists run newest first. Equality and hashing both use the
 * comment id, so two objects parsed from the same id count as the same comment in sets and maps.
 */
package app.model

import io.aida.plato.R
import app.comments.list.PostList
import app.json.JsonParser
import java.util.Date
import org.json.JSONObject

class Comment(jsonObject: JSONObject) : JsonModel(jsonObject.toString()), DatedItem, Identifiable {

    @get:JvmName("textValue") val text: String
    private val commentId: String
        get() = field
    private val user: User2
    private val upVotes: Int
    private val downVotes: Int
    private val netVotes: Int
    private val gifId: String?
    private val imageWidth: Int?
    private val imageHeight: Int?
    private val time: Date
    private val entityMentions: MentionList

    fun getEntityMentions(): MentionList
    {
        return this.entityMentions
    }

    override fun getGifId(): String?
    {
        return this.gifId
    }
    override fun getImageHeight(): Int?
    {
        return this.imageHeight
    }
    override fun getImageWidth(): Int?
    {
        return this.imageWidth
    }

    fun getNetVotes(): Int
    {
        return this.netVotes
    }

    fun getText(): String
    {
        return this.text
    }

    fun getUser(): User2
    {
        return this.user
    }
    init {
        // Reads with a fallback, so a comment without "text" gets "" and getBody returns that as
        // well.
        this.text = JsonParser.instance.getString(jsonObject, "text", "")
        this.commentId = JsonParser.instance.getString(jsonObject, "id", "")
        // A missing "user" key gives a User2 built from an empty JSONObject, so user is never
        // null.
        this.user = User2(JsonParser.instance.getJsonObject(jsonObject, "user", JSONObject()))
        this.upVotes = JsonParser.instance.getInt(jsonObject, "up_votes", 0)
        this.downVotes = JsonParser.instance.getInt(jsonObject, "down_votes", 0)
        // The net count comes straight from the payload; it is not worked out from upVotes and
        // downVotes.
        this.netVotes = JsonParser.instance.getInt(jsonObject, "net_votes", 0)
        this.gifId = JsonParser.instance.getOptString(jsonObject, "gif_id")
        this.imageWidth = JsonParser.instance.getIntOrNull(jsonObject, "image_width")
        this.imageHeight = JsonParser.instance.getIntOrNull(jsonObject, "image_height")
        this.time = JsonParser.instance.getDate(jsonObject, "time")
        this.entityMentions = MentionList(JsonParser.instance.getJsonArray(jsonObject, "entity_mentions"))
    }

    override fun getIconResId(): Int? {
        return R.drawable.ic_comments
    }

    companion object {

        val TYPE_NAME: String = "Comment"

        val TYPE: String
            get() = TYPE_NAME

        /** The type name bus events give comments. */
        fun typeName(): String = TYPE_NAME
    }

    /**
     * Orders newest first: it returns 1 when this comment is earlier. If this is at 10:00 and
     * other at 11:00, the result is 1, so an ascending sort places this one after the 11:00
     * comment. Equal times return 0. Any DatedItem that is not a Comment throws.
     */
    fun compareByTime(other: DatedItem): Int {
        if (other as? Comment == null)
        {
            throw RuntimeException("Incompatible comparison")
        }
        val oc = other as Comment
        if (getTime().equals(oc.getTime()))
        {
            return 0
        }
        if (getTime().before(oc.getTime()))
        {
            return 1
        }
        return -1
    }
    override fun compareTo(other: DatedItem): Int {
        return (compareByTime(other))
    }

    override fun getTime(): Date {
        return this.time
    }

    override fun equals(other: Any?): Boolean
    {
        if (this === other)
            return true
        if (getId() != null)
        {
            // Equality depends only on the id, so it stays consistent with hashCode, which hashes
            // the same commentId.
            return getId() == (other as? Comment)?.getId()
        }
        return false
    }

    override fun getId(): String {

        return this.commentId
    }

    override fun getIdentity(): String {
        return this.getId()
    }

    override fun hashCode(): Int {
        return this.commentId.hashCode()
    }

    /**
     * Delegates to the parsed user; with no "user" key this is the display name of an empty User2.
     */
    override fun getUserName(): String {
        return this.user.getDisplayName()
    }

    override fun createSharer(): PostList {
        return PostList()
    }

    override fun getDate(): Date {
        return getTime()
    }

    override fun type(): String {
        return TYPE_NAME
    }

    override fun getBody(): String {
        return this.text
    }
}
