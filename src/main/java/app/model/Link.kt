/*
 * Reads a link's title, url, identity and user-url flag from JSON; the flag is false when absent.
 * Only the url and the flag are exposed.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

class Link(jsonObject: JSONObject) : JsonModel(jsonObject.toString()) {
    private val title = JsonParser.instance.getString(jsonObject, "title")
    @get:JvmName("urlValue") val url = JsonParser.instance.getString(jsonObject, "url")
    private val identity = JsonParser.instance.getString(jsonObject, "identity")
    private val userUrl = JsonParser.instance.getBoolean(jsonObject, "is_user_url", false)

    fun getUrl(): String? {
        return url
    }

    fun isUserUrl(): Boolean {
        return userUrl
    }
}
