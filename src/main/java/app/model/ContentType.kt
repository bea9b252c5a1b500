package app.model

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import app.defaults.Level
import app.comments.list.PostList
import app.feature2.FeatureRepository
import app.json.JsonParser
import app.util.IntentBuilder
import org.json.JSONObject
import java.util.Date

/**
 * A notification shown on the timeline: a message with optional media, a button and a link that
 * opens an item of the app. The companion builds the intents that open such links.
 */
class ContentType(json: JSONObject) : JsonModel(json.toString()), DatedItem, Likable {

    @get:JvmName("idValue")
    val id: String = JsonParser.getString(json, "id", "")
    @get:JvmName("identityValue")
    val identity: String = JsonParser.getString(json, "identity", id)
    val label: String = JsonParser.getString(json, "title", "")
    private val message: String? = JsonParser.getStringOrNull(json, "message")
    val buttonText: String? = JsonParser.getStringOrNull(json, "button_text")
    val color: String? = JsonParser.getStringOrNull(json, "color")
    val avatarUrl: String? = JsonParser.getStringOrNull(json, "avatar_url")
    val url: String? = JsonParser.getStringOrNull(json, "url")
    val videoUrl: String? = JsonParser.getStringOrNull(json, "video_url")
    val deepLink: String? = JsonParser.getStringOrNull(json, "link_url")
    val targetId: String? = JsonParser.getStringOrNull(json, "target_id")
    val hasBadge: Boolean = JsonParser.getBoolean(json, "has_badge", false)
    @get:JvmName("assetsValue")
    val assets: PostList = PostList(JsonParser.getArray(json, "assets"))
    @get:JvmName("dateValue")
    val date: Date = JsonParser.getDate(json, "time")
    @get:JvmName("commentCountValue")
    val commentCount: Int = JsonParser.getInt(json, "comments_count", 0)
    @get:JvmName("likeCountValue")
    val likeCount: Int = JsonParser.getInt(json, "likes_count", 0)
    private val topLikers: UserList = UserList(JsonParser.getArray(json, "top_likers"))

    fun hasAssets(): Boolean = assets.isNotEmpty()

    /** The first asset's image, if it has one. */
    val imageUrl: String?
        get() = assets.firstOrNull()?.imageUrl

    override fun getDate(): Date = date

    override fun getId(): String = id

    override fun getIdentity(): String = identity

    override fun getTitle(): String = label

    override fun getBody(): String? = message

    override fun getAssets(): PostList = assets

    override fun type(): String = NOTIFICATION

    override fun getLikeCount(): Int = likeCount

    override fun getCommentCount(): Int = commentCount

    override fun getTopLikers(): UserList = topLikers

    /**
     * The type key of timeline notifications.
     */
    class Type(private val key: String) {
        fun key(): String = key
    }

    companion object {

        const val NOTIFICATION = "Notification"

        val TYPE: Type = Type(NOTIFICATION)

        val typeName: String
            get() = NOTIFICATION

        fun typeName(): String = NOTIFICATION

        val type: String
            get() = NOTIFICATION

        fun type(): String = NOTIFICATION

        private const val SCREENS = "io.aida.plato.activities.navigation"

        /**
         * Opens an item of a type: the item screen (a post's own for a timeline) when an id is
         * given, else the feature.
         */
        fun createIntent(context: Context, featureId: String?, level: Level, itemId: String?, fromNotification: Boolean): Intent {
            // Screens are named, not linked, so the model stays apart from the screens. A timeline's
            // item is a post, which has a screen of its own.
            val isPost = itemId != null && featureId != null &&
                FeatureRepository(context, level).getOrganisation().findFeatureById(featureId)?.isType("Timeline") == true
            val target = if (isPost) "io.aida.plato.activities.posts.PostModalActivity"
                else "$SCREENS." + if (itemId != null) "FeatureItemModalActivity" else "FeatureModalActivity"
            val intent = Intent().setClassName(context, target)
            IntentBuilder(intent).withLevel(level)
                .putString("feature_id", featureId)
                .putString("item_id", itemId)
                .putBoolean("from_notification", fromNotification)
                .build()
            return intent
        }

        /**
         * Opens what a deep link points at: its item, else its feature, in the link's feature.
         */
        fun createIntent(context: Context, deepLink: DeepLink, level: Level, itemId: String?, fromNotification: Boolean): Intent {
            return createIntent(context, deepLink.featureId, level, deepLink.id ?: itemId, fromNotification)
        }

        fun buildIntent(context: Context, deepLink: DeepLink, level: Level, itemId: String?, fromNotification: Boolean): Intent {
            return createIntent(context, deepLink, level, itemId, fromNotification)
        }

        /**
         * Null when the link names neither a feature nor an item.
         */
        fun intentFor(context: Context, deepLink: DeepLink, level: Level, itemId: String?, fromNotification: Boolean): Intent? {
            if (deepLink.featureId == null && deepLink.id == null && itemId == null) return null
            return createIntent(context, deepLink, level, itemId, fromNotification)
        }

        /**
         * The main screen of the level under the linked screen, so Back leads into the app.
         */
        fun buildTaskStack(context: Context, level: Level, itemId: String?, intent: Intent): TaskStackBuilder {
            val main = Intent().setClassName(context, "$SCREENS.BottomNavigationActivity")
            IntentBuilder(main).withLevel(level).build()
            return TaskStackBuilder.create(context).addNextIntent(main).addNextIntent(intent)
        }
    }
}
