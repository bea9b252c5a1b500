package io.aida.plato.components.aspectviews

import android.content.Context
import android.util.AttributeSet
import app.image.ImageLoader
import app.model.Banner3
import org.json.JSONArray

/**
 * A wide cover picture: 16:9 until told otherwise, showing the first image of a cover (a URL, a
 * list of URLs or of banners, or a model holding a JSON array of URLs).
 */
class CoverImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AspectImageView(context, attrs, defStyleAttr) {

    init {
        setAspectRatio(16f / 9f)
        scaleType = ScaleType.CENTER_CROP
    }

    /** The index of the image shown: the cover's first. */
    val position: Int
        get() = 0

    fun setCover(cover: Any?) {
        ImageLoader.load(this, firstUrl(cover))
    }

    private fun firstUrl(cover: Any?): String? =
        when (cover) {
            null -> null
            is String -> cover
            is Banner3 -> cover.imageUrl
            is Iterable<*> -> cover.firstNotNullOfOrNull { firstUrl(it) }
            else -> {
                val text = cover.toString()
                if (text.startsWith("[")) {
                    try {
                        JSONArray(text).optString(0).ifEmpty { null }
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            }
        }
}
