package app.timeline2

import app.model.JsonConfig
import org.json.JSONObject

/**
 * Which ways of posting a timeline feature offers from the home screen's post box: plain text,
 * a link, a photo, and pictures from the gallery. A null config offers all of them.
 */
class TimelineFlags(config: JsonConfig?) {

    private val settings: JsonConfig = config ?: JsonConfig(JSONObject())

    val isTextEnabled: Boolean
        get() = settings.getBoolean("text_enabled", true)

    val isLinkEnabled: Boolean
        get() = settings.getBoolean("link_enabled", true)

    val isPhotoEnabled: Boolean
        get() = settings.getBoolean("image_enabled", true)

    val isGalleryEnabled: Boolean
        get() = settings.getBoolean("gallery_enabled", true)
}
