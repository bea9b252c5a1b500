/*
 * Parses a theme icon option: its name, its default and selected icon URLs, and its colored and
 * custom flags. Each value has a fallback passed to the parser.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class ThemeOption(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {

    val name: String
    val defaultIosUrl: String
    val selectedIosUrl: String
    val colored: Boolean
    val custom: Boolean

    val isCustom: Boolean
        get() = custom

    /**
     * A coloured icon is shown as it is, without a tint.
     */
    val keepsOriginalColors: Boolean
        get() = colored

    /**
     * Because of these fallbacks, an object that has none of the keys still yields an option named
     * "default" with empty URLs and both flags false.
     */
    init {
        name = JsonParser.instance.getString(jsonObject, "name", "default")
        defaultIosUrl = JsonParser.instance.getString(jsonObject, "default_ios_url", "")
        selectedIosUrl = JsonParser.instance.getString(jsonObject, "selected_ios_url", "")
        colored = JsonParser.instance.getBoolean(jsonObject, "is_colored", false)
        custom = JsonParser.instance.getBoolean(jsonObject, "is_custom", false)
    }

}
