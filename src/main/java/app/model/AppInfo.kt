/*
 * Reads an app's branding and event window from JSON: its name, icon, splash images, timezone, and
 * start and end times parsed into ZonedDateTime. Many members are aliases onto the same few
 * fields, so callers can read the icon, cover, background or totem under several names. File names
 * for the splash images come from the part of each URL from "gifs/" or "splashes/" onward.
 */
package app.model

import app.util.DateFormatter
import app.util.StringUtils
import java.time.ZonedDateTime
import app.json.JsonParser
import org.json.JSONObject

class AppInfo(json: JSONObject) : BaseItem(json.toString()) {
    val appName = JsonParser.optString(json, "app_name")
    val iconUrl = JsonParser.optString(json, "icon_url")
    private val shortDescription = JsonParser.optString(json, "short_description")
    val description = JsonParser.optString(json, "description")
    val splashGifUrl = JsonParser.optString(json, "splash_gif_url")
    val splashUrl = JsonParser.optString(json, "splash_url")
    val timezone = JsonParser.optString(json, "timezone")
    val startTime: ZonedDateTime?
    val endTime: ZonedDateTime?

    init {
        // Each time is parsed only when its string is present; otherwise it stays null.
        startTime = JsonParser.optString(json, "start_time")?.let { DateFormatter.parse(it) }
        endTime = JsonParser.optString(json, "end_time")?.let { DateFormatter.parse(it) }
    }

    // The event's cover image and dates, read as properties and as calls.
    val coverUrl: String?
        get() = splashUrl
    val startDate: ZonedDateTime?
        get() = startTime
    val endDate: ZonedDateTime?
        get() = endTime

    fun coverUrl(): String? = coverUrl
    fun startDate(): ZonedDateTime? = startTime
    fun endDate(): ZonedDateTime? = endTime

    // The branding a level downloads into its folder: the splash animation (a GIF, kept as its raw
    // bytes) is the image and the totem; the splash picture is the file and the background.
    fun hasImage(): Boolean = hasSplashGifUrl()
    fun getImageUrl(): String = splashGifUrl ?: ""
    fun getImageFileName(): String = getSplashGifName()
    fun getFileUrl(): String = splashUrl ?: ""
    fun getFileName(): String = getSplashName()
    fun getLogo(): String? = iconUrl
    val logoUrl: String?
        get() = iconUrl
    fun hasSplashBackground(): Boolean = hasSplashUrl()
    fun getSplashBackground(): String = getSplashName()
    fun hasTotem(): Boolean = hasSplashGifUrl()
    fun getTotem(): String = getSplashGifName()

    fun hasSplashGifUrl(): Boolean {
        return StringUtils.isNotEmpty(splashGifUrl)
    }

    fun hasSplashUrl(): Boolean {
        return StringUtils.isNotEmpty(splashUrl)
    }

    /**
     * Keeps the URL from "gifs/" to its end, with slashes turned into underscores, e.g.
     * ".../media/gifs/a/b.gif" gives "gifs_a_b.gif". A null splashGifUrl makes the !! throw.
     */
    fun getSplashGifName(): String =
        splashGifUrl!!.substring(splashGifUrl.indexOf("gifs/"), splashGifUrl.length).replace('/', '_')

    /**
     * Uses the same scheme with "splashes/", e.g. ".../splashes/x.png" gives "splashes_x.png".
     * With no splash URL the result is an empty string.
     */
    fun getSplashName(): String {
        var name: String? = ""
        splashUrl?.let {
            name = splashUrl.substring(splashUrl.indexOf("splashes/"), splashUrl.length)?.replace('/', '_')
        }
        return name!!
    }
}
