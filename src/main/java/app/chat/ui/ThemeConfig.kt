package app.chat.ui

import android.graphics.Color
import org.json.JSONObject

/**
 * The colours of the organisation's "theme" object, each a "#RRGGBB" or "#AARRGGBB" string. A
 * key that is missing, empty or not a colour reads as null, and Themer then uses its own default.
 */
class ThemeConfig(jsonObject: JSONObject) {
    val primaryColor: Int? = colorOf(jsonObject, "primary_color")
    val accentColor: Int? = colorOf(jsonObject, "accent_color")
    val textColor: Int? = colorOf(jsonObject, "text_color")
    val secondaryTextColor: Int? = colorOf(jsonObject, "secondary_text_color")
    val backgroundColor: Int? = colorOf(jsonObject, "background_color")
    val surfaceColor: Int? = colorOf(jsonObject, "surface_color")
    val cardColor: Int? = colorOf(jsonObject, "card_color")
    val iconColor: Int? = colorOf(jsonObject, "icon_color")
    val dividerColor: Int? = colorOf(jsonObject, "divider_color")
    val secondaryColor: Int? = colorOf(jsonObject, "secondary_color")
    val barColor: Int? = colorOf(jsonObject, "bar_color")
    val nightColor: Int? = colorOf(jsonObject, "night_color")
    val alertColor: Int? = colorOf(jsonObject, "alert_color")
    val successColor: Int? = colorOf(jsonObject, "success_color")

    private fun colorOf(jsonObject: JSONObject, key: String): Int? {
        val value = jsonObject.optString(key, "")
        if (value.isEmpty()) return null
        return try {
            Color.parseColor(if (value.startsWith("#")) value else "#$value")
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
