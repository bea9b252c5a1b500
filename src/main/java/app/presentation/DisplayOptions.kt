/*
 * Reads two display flags from a feature's optional JSON config, treating a null config as empty
 * so both flags default to true.
 */
package app.presentation

import app.model.JsonConfig
import org.json.JSONObject

class DisplayOptions(settings: JsonConfig?) {

    private val settings = settings ?: JsonConfig(JSONObject())

    fun showComments(): Boolean {
        return settings.getBoolean("show_comments", true)
    }

    fun showLikes(): Boolean {
        return settings.getBoolean("show_likes", true)
    }

}
