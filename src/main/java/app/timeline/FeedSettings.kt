/*
 * Answers which feed layout name to use and whether post images, post text and downvotes are
 * shown, reading each from an optional feature config. A null config is swapped in init for one
 * built from an empty JSON object, so every getter then falls back to its default.
 */
package app.timeline

import app.model.JsonConfig
import org.json.JSONObject

class FeedSettings(config: JsonConfig?) {

    private val settings: JsonConfig

    fun getLayoutName(): String {
        // A stored value of "category_list", or a missing key through the same fallback, gives
        // "layout_default"; any other value, such as "grid", gives "layout_list".
        return if (this.settings.getString(SETTING_LAYOUT, "category_list") == "category_list") "layout_default" else "layout_list"
    }

    fun isPostImageShown(): Boolean {
        return this.settings.getBoolean(SETTING_POST_IMAGE, true)
    }

    fun isPostTextShown(): Boolean {
        return this.settings.getBoolean(SETTING_POST_TEXT, true)
    }

    fun isDownvoteShown(): Boolean {
        return this.settings.getBoolean("show_downvote", true)
    }

    /**
     * False only when both the image and the text settings are off.
     */
    fun isAnyPostContentShown(): Boolean {
        return isPostImageShown() || isPostTextShown()
    }

    init {
        this.settings = config ?: JsonConfig(JSONObject())
    }

    companion object {
        private const val SETTING_LAYOUT = "layout"
        private const val SETTING_POST_IMAGE = "post_image"
        private const val SETTING_POST_TEXT = "post_text"
    }
}
