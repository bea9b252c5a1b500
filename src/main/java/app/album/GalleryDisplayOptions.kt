/*
 * Reads the show_comments, show_likes and show_share flags from a feature's JSON config, and
 * treats a null config or a missing key as false.
 */
package app.album

import app.model.JsonConfig
import org.json.JSONObject

class GalleryDisplayOptions(settings: JsonConfig?) {

    private val settings: JsonConfig = settings ?: JsonConfig(JSONObject())

    fun hasComments(): Boolean {
        return settings.getBoolean("show_comments", false)
    }

    fun hasLikes(): Boolean {
        return settings.getBoolean("show_likes", false)
    }

    fun hasShare(): Boolean {
        return settings.getBoolean("show_share", false)
    }
}
