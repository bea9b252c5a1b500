package app.timeline2

import app.model.JsonConfig
import org.json.JSONObject

/**
 * Which interactions a timeline feature allows on its items: likes, comments and GIFs in
 * comments. A null config allows all of them.
 */
class LikesState(config: JsonConfig?) {

    private val settings: JsonConfig = config ?: JsonConfig(JSONObject())

    fun likesEnabled(): Boolean {
        return settings.getBoolean("likes_enabled", true)
    }

    fun commentsEnabled(): Boolean {
        return settings.getBoolean("comments_enabled", true)
    }

    fun gifsEnabled(): Boolean {
        return settings.getBoolean("gifs_enabled", true)
    }
}
