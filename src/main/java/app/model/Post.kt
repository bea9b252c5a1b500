/*
 * Parses a feed post from JSON into typed fields, keeping the raw text through JsonModel, and
 * exposes it through the dated, likable, filterable, media and identity interfaces. Nested objects
 * and arrays become their own models, with empty defaults for missing user, likes and comment
 * counts. The constructor normalises media into one asset list: the post_assets array when it
 * yields items, otherwise a single MediaItem built from the gif, video or image fields. Posts sort
 * newest first by updated time, and equality rests on id alone.
 */
package app.model

import io.aida.plato.R
import app.util.StringUtils
import app.json.JsonBuilder
import app.json.JsonParser
import app.chats.ChatMessage
import app.comments.list.PostList
import org.json.JSONObject
import java.util.Date

class Post : JsonModel, DatedItem, Likable, Filterable, MediaHolder, Identifiable {

    /**
     * JvmName renames each generated getter so it does not clash on the JVM with the explicit getX
     * overrides declared below.
     */
    @get:JvmName("identityValue") val identity: String
    val featureSelectionId: String
    val text: String?
    @get:JvmName("titleValue") val title: String
    private val imageUrl: String?
    private val videoUrl: String?
    @get:JvmName("gifIdValue") val gifId: String?
    private val imageWidth: Int?
    private val imageHeight: Int?
    @get:JvmName("userValue") val user: User2
    /**
     * Creation time, returned by getTime; getDate and sorting use updatedTime instead.
     */
    @get:JvmName("timeValue") val time: Date
    private val updatedTime: Date
    private val likes: ItemCount
    private val categories: CategoryList
    val entityMentions: MentionList
    private val pinned: Boolean
    @get:JvmName("assetsValue") val assets: PostList
    private val upVotes: Int
    private val downVotes: Int
    val netVotes: Int
    @get:JvmName("commentCountValue") val commentCount: Int
    private val topLikers: UserList

    constructor(jsonObject: JSONObject) : super(jsonObject.toString()) {
        user = User2(JsonParser.getJsonObjectOr(jsonObject, "user", JSONObject()))
        topLikers = UserList(JsonParser.getJsonArray(jsonObject, "top_likers"))
        text = JsonParser.getString(jsonObject, "text")
        title = JsonParser.getStringOr(jsonObject, "title", "")
        time = JsonParser.getDate(jsonObject, "time")
        imageUrl = JsonParser.getString(jsonObject, "image_url")
        videoUrl = JsonParser.getString(jsonObject, "video_url")
        gifId = JsonParser.getString(jsonObject, "gif_id")
        imageWidth = JsonParser.getNullableInt(jsonObject, "image_width")
        imageHeight = JsonParser.getNullableInt(jsonObject, "image_height")
        // Identity is required: a null from JsonParser fails the !! and aborts construction.
        identity = JsonParser.getString(jsonObject, "identity")!!
        featureSelectionId = JsonParser.getStringOr(jsonObject, "feature_selection_id", "")
        updatedTime = JsonParser.getDate(jsonObject, "updated_time")
        upVotes = JsonParser.getInt(jsonObject, "up_votes", 0)
        downVotes = JsonParser.getInt(jsonObject, "down_votes", 0)
        netVotes = JsonParser.getInt(jsonObject, "net_votes", 0)
        categories = CategoryList(JsonParser.getJsonArray(jsonObject, "categories"))
        entityMentions = MentionList(JsonParser.getJsonArray(jsonObject, "entity_mentions"))
        pinned = JsonParser.getBoolean(jsonObject, "is_pinned", false)
        // A missing likes object is replaced by one with count 0, so getLikeCount returns 0 rather
        // than failing.
        likes = ItemCount(JsonParser.getJsonObjectOr(jsonObject, "likes", JsonBuilder().put("count", 0).build()))
        // Comment count comes from the nested comments object's count, 0 when either is missing.
        commentCount = JsonParser.getInt(JsonParser.getJsonObjectOr(jsonObject, "comments", JsonBuilder().put("count", 0).build()), "count", 0)
        val backingList = JsonParser.getJsonArray(jsonObject, "post_assets")
        val postList = PostList(backingList)
        // A non-empty parsed asset list wins; the inline media fields are then not turned into
        // assets.
        if (!postList.isEmpty()) {
            assets = postList
        } else {
            // Without post assets, a single asset is built from the gif, video or image fields
            if (gifId != null) {
                // Gif takes precedence over video and image; this asset uses the gif id as its id,
                // while the others use the post identity. Missing dimensions become 0.
                assets = PostList(listOf(MediaItem(JsonBuilder()
                        .putString("id", gifId).put("kind", 4)
                        .putString("image_url", imageUrl).putString("gif_id", gifId)
                        .put("image_width", if (imageWidth == null) 0 else imageWidth)
                        .put("image_height", if (imageHeight == null) 0 else imageHeight)
                        .build())))
            } else {
                // Reached only without a gif id; the video asset also passes imageUrl along with
                // the video URL.
                if (videoUrl != null) {
                    assets = PostList(listOf(MediaItem(JsonBuilder()
                            .putString("id", identity).put("kind", 3)
                            .putString("image_url", imageUrl).putString("video_url", videoUrl)
                            .put("image_width", if (imageWidth == null) 0 else imageWidth)
                            .put("image_height", if (imageHeight == null) 0 else imageHeight)
                            .build())))
                } else {
                    if (imageUrl != null) {
                        assets = PostList(listOf(MediaItem(JsonBuilder()
                                .putString("id", identity).put("kind", 2)
                                .putString("image_url", imageUrl)
                                .put("image_width", if (imageWidth == null) 0 else imageWidth)
                                .put("image_height", if (imageHeight == null) 0 else imageHeight)
                                .build())))
                    } else {
                        // With no gif, video or image the post has no assets, and hasAssets
                        // returns false.
                        assets = PostList(emptyList())
                    }
                }
            }
        }
    }

    override fun getCommentCount(): Int {
        return commentCount
    }

    override fun getDate(): Date {
        return updatedTime
    }

    override fun getTime(): Date {
        return time
    }

    override fun getId(): String {
        return getIdentity()
    }

    override fun getIdentity(): String {
        return identity
    }

    override fun getBody(): String? {
        return text
    }

    override fun getGifId(): String? {
        return gifId
    }

    /**
     * Every post reports the poll icon, regardless of content.
     */
    override fun getIconResId(): Int? {
        return R.drawable.ic_poll
    }

    override fun getAssets(): PostList {
        return assets
    }

    override fun getTopLikers(): UserList {
        return topLikers
    }

    override fun getLikeCount(): Int {
        return likes.count
    }

    fun isPinned(): Boolean {
        return pinned
    }

    fun hasAssets(): Boolean {
        return !assets.isEmpty()
    }

    override fun getUserName(): String {
        return user.displayName
    }

    fun getUser(): User2 {
        return user
    }

    /**
     * Posts with a non-empty imageUrl match only the filter "image"; all others match only "Post".
     */
    override fun matchesFilter(filter: String): Boolean {
        if (StringUtils.isNotEmpty(imageUrl)) {
            return filter == imageType
        }
        return filter == postType
    }

    /**
     * Orders newest first by updated time: if this post's date is earlier the result is 1, placing
     * it after the other.
     */
    override fun compareTo(other: DatedItem): Int {
        return if (getDate() == other.getDate()) 0 else if (getDate().before(other.getDate())) 1 else -1
    }

    /**
     * Any DatedItem with the same id is equal, even of another class; non-DatedItem objects never
     * are.
     */
    override fun equals(other: Any?): Boolean {
        if (other is DatedItem) {
            return getId() == other.getId()
        }
        return false
    }

    override fun getFirstImageUrl(): String? {
        // Assumes the first asset is a MediaItem; the cast throws for any other asset type.
        return if (hasAssets()) (assets[0] as MediaItem).imageUrl else null
    }

    override fun getFirstVideoUrl(): String? {
        return if (hasAssets()) (assets[0] as MediaItem).videoUrl else null
    }

    /**
     * Returns null unless categories has at least one entry; getSecondCategory likewise needs two.
     */
    fun getFirstCategory(): Exhibitor2? {
        return if (categories.size > 0) categories.get(0) else null
    }

    fun getSecondCategory(): Exhibitor2? {
        return if (categories.size > 1) categories.get(1) else null
    }

    override fun type(): String {
        return postType
    }

    /**
     * The shared message is dated by updatedTime via getDate, not by the creation time.
     */
    fun toShareable(): ChatMessage {
        return ChatMessage(getIdentity(), user, getDate(), getBody(), gifId, imageUrl, null)
    }

    /**
     * Every accessor here returns the same "Post" string, also used by type() and matchesFilter.
     */
    companion object {
        private val postType = "Post"
        private val imageType = "image"
        val type: String
            get() = postType

        val TYPE: String
            get() = postType

        val TYPE_NAME: String
            get() = postType

        fun type(): String = postType

        val typeName: String
            get() = postType

        fun typeName(): String = postType
    }

    override fun getTitle(): String? = title

}
