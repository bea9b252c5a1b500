/*
 * Resolves display text for a level and formats dates for it. A key is looked up first in the
 * strings of the level's loaded settings, then in the app's string resources. Each hit has its
 * %{name} placeholders filled in, and a key found nowhere gives empty text. The settings strings
 * are read once at construction, so until loadStrings runs again only resources are used if the
 * settings were not loaded by then.
 */
package app.chat.ui

import relative.RelativeTimeFormatter
import app.util.DateFormatter
import java.time.ZonedDateTime
import java.time.Instant
import java.time.ZoneId
import android.content.Context
import app.defaults.AppConfig
import app.defaults.Level
import java.util.Date

class Localiser(private val context: Context, private val level: Level) {
    // Mapping for texts.
    private var jsonStrings: JsonStrings? = null

    init {
        loadStrings()
    }

    /** A missing date shows as empty text. */
    @JvmName("formatDateOrEmpty")
    fun formatDate(date: Date?): String = if (date == null) "" else formatDate(date)

    fun formatDate(date: Date): String {
        // Dates less than two days old are shown relative to now, older ones in full.
        if ((Date().time - date.time) / (1000 * 60 * 60 * 24) < 2) {
            return RelativeTimeFormatter()
                .withLocale(AppConfig.getLocale(context, level))
                .format(date)
        } else {
            return DateFormatter.format(
                ZonedDateTime.ofInstant(
                    Instant.ofEpochMilli(date.time),
                    ZoneId.systemDefault()
                )
            )
        }
    }

    fun getString2(key: String, replacements: Map<String, String> = emptyMap()): String {
        var result: String? = null

        // A key missing from the settings strings falls through to the resources.
        if (jsonStrings != null) {
            result = jsonStrings!!.getStringValue(key)
            if (result != null) {
                result = replacePlaceholders(result, replacements)
                return result
            }
        }

        val packageName = context.packageName
        val res = context.resources
        val resourceId = res.getIdentifier(key, "string", packageName)

        // getIdentifier returns 0 when no string resource has that name.
        if (resourceId != 0) {
            result = res.getString(resourceId)

            result = replacePlaceholders(result, replacements)
        } else {
            result = ""
        }
        return result
    }

    // The same lookup under the names the screens call it by.
    fun getString(key: String, replacements: Map<String, String> = emptyMap()): String =
        getString2(key, replacements)

    fun translate(key: String, replacements: Map<String, String> = emptyMap()): String =
        getString2(key, replacements)

    fun text(key: String): String = getString2(key)

    fun format(key: String, replacements: Map<String, String>): String = getString2(key, replacements)

    fun localize(key: String): String = getString2(key)

    operator fun get(key: String): String = getString2(key)

    /**
     * Each map entry replaces every "%{key}" in turn, for example "%{count} new" with count "3"
     * gives "3 new"; placeholders with no entry stay as written.
     */
    fun replacePlaceholders(startString: String, replacements: Map<String, String>): String {
        var result = startString
        for ((key, value) in replacements) {
            result = result.replace("%{$key}", value)
        }
        return result
    }

    fun loadStrings() {
        // Use the level's strings once its settings are loaded.
        val proxy = level.createSettingsLoader(context)
        // When the settings are not loaded, any strings held before are kept.
        if (proxy.isLoaded) {
            jsonStrings = proxy.result.strings
        }
    }
}
