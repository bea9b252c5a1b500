package app.config

import app.model.AudienceSegment
import app.model.JsonConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * A timeline feature's settings: which interactions its items offer (likes, comments, share),
 * which ways of posting it offers (text, photo, video from the gallery or camera, GIF, AI
 * draft), how many assets a post may carry, and who may see or post. A null config gives the
 * defaults: everything offered, nobody restricted.
 */
class TimelineConfig(config: JsonConfig?) {

    private val settings: JsonConfig = config ?: JsonConfig(JSONObject())

    fun showLikes(): Boolean = settings.getBoolean("show_likes", true)

    fun showComments(): Boolean = settings.getBoolean("show_comments", true)

    fun showShare(): Boolean = settings.getBoolean("show_share", true)

    fun showAddMenu(): Boolean = settings.getBoolean("show_add_menu", true)

    fun showMessageButton(): Boolean = settings.getBoolean("show_message_button", true)

    fun showPhotoButton(): Boolean = isImageEnabled()

    fun isImageEnabled(): Boolean = settings.getBoolean("image_enabled", true)

    fun isImageOptionsEnabled(): Boolean = settings.getBoolean("image_options_enabled", true)

    fun isGifEnabled(): Boolean = settings.getBoolean("gif_enabled", true)

    fun isAiDraftEnabled(): Boolean = settings.getBoolean("ai_draft_enabled", false)

    fun isVideoGalleryEnabled(): Boolean = settings.getBoolean("video_gallery_enabled", true)

    fun isVideoCameraEnabled(): Boolean = settings.getBoolean("video_camera_enabled", true)

    fun videoGalleryAllowed(): Boolean = isVideoGalleryEnabled()

    fun videoCameraAllowed(): Boolean = isVideoCameraEnabled()

    fun maxAssets(): Int = settings.getInt("max_assets", 4)

    /** The longest video a post may carry, in seconds. */
    fun videoLimit(): Int = settings.getInt("video_limit", 60)

    /** The groups that see the timeline; empty means everyone. */
    fun filters(): IdFilter = IdFilter(settings.getArray("group_ids"))

    /** The roles that may post; empty means everyone. */
    fun allowedRoles(): IdFilter = IdFilter(settings.getArray("allowed_roles"))

    /**
     * A list of ids (group ids or role names) that a user matches when any of theirs is in it.
     */
    class IdFilter(values: JSONArray) {

        private val ids: List<String> = (0 until values.length()).map { values.optString(it) }

        fun isEmpty(): Boolean = ids.isEmpty()

        fun isNotEmpty(): Boolean = ids.isNotEmpty()

        fun matches(items: Iterable<*>?): Boolean {
            if (items == null) return false
            return items.any { item ->
                val id = if (item is AudienceSegment) item.id else item.toString()
                ids.contains(id)
            }
        }
    }
}
