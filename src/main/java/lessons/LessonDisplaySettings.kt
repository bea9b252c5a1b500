package lessons

import app.model.JsonConfig
import org.json.JSONObject

/**
 * Display options of a lessons feature, read from the feature's configuration.
 */
class LessonDisplaySettings(settings: JsonConfig?) {
    /**
     * A null config is replaced by an empty one, so both flags then read as true.
     */
    private var settings: JsonConfig? = settings ?: JsonConfig(JSONObject())

    val showComments: Boolean
        get() = settings!!.getBoolean("show_comments", true)

    val showLikes: Boolean
        get() = settings!!.getBoolean("show_likes", true)
}
