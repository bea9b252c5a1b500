/*
 * Helpers for time zone labels, starting an email app, deciding how a link opens, and turning JSON
 * arrays into string lists. The link path runs through the organisation loaded from a Level: its
 * event slug marks event page links, which are turned into in-app links. openLink starts an
 * activity for the link, while resolveLink computes the same in-app DeepLink without starting
 * anything and returns null for plain web links. The email helpers run in two steps, with
 * sendEmail handing the intent work to ThreadUtils.run.
 */
package app.defaults

import app.util.IntentBuilder
import app.util.ThreadUtils
import java.time.Instant
import java.time.ZoneId
import java.time.format.TextStyle
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.json.JsonParser
import app.model.ContentType
import app.model.DeepLink
import org.json.JSONArray
import java.util.ArrayList
import java.util.Locale

fun ZoneId.getTimeZoneAbbreviation(): String {
    // The table is rebuilt on every call, and keys are zone ids, with a " DST" suffix for the
    // daylight variant.
    val tzDisplayNames = mapOf(
        "Asia/Dhaka" to "BDT",
        "America/New_York" to "EST",
        "Europe/Lisbon" to "WET",
        "Asia/Hong_Kong" to "HKT",
        "America/Sao_Paulo" to "BRT",
        "America/Sao_Paulo DST" to "BRST",
        "America/Santiago" to "CLT",
        "Europe/Lisbon DST" to "WEST",
        "Europe/Paris" to "CET",
        "Europe/Athens DST" to "EEST",
        "Asia/Tokyo" to "JST",
        "Asia/Dubai" to "GST",
        "Pacific/Auckland DST" to "NZDT",
        "Europe/London" to "BST",
        "Asia/Jakarta" to "WIT",
        "America/Los_Angeles" to "PST",
        "America/Phoenix" to "MST",
        "America/Santiago DST" to "CLST",
        "Asia/Kolkata" to "IST",
        "America/Chicago DST" to "CDT",
        "Africa/Harare" to "CAT",
        "Asia/Singapore" to "SGT",
        "Europe/Paris DST" to "CEST",
        "America/Bogota" to "COT",
        "Asia/Seoul" to "KST",
        "America/St_Johns" to "NST",
        "America/New_York DST" to "EDT",
        "America/Halifax" to "AST",
        "Europe/Moscow" to "MSK",
        "Pacific/Honolulu" to "HST",
        "Pacific/Auckland" to "NZST",
        "America/Juneau DST" to "AKDT",
        "Asia/Karachi" to "PKT",
        "UTC" to "UTC",
        "Asia/Bangkok" to "ICT",
        "America/Denver" to "MDT",
        "America/Chicago" to "CST",
        "Europe/Athens" to "EET",
        "Europe/Moscow DST" to "MSD",
        "America/Argentina/Buenos_Aires" to "ART",
        "America/Lima" to "PET",
        "Europe/Istanbul" to "TRT",
        "Asia/Manila" to "PHT",
        "America/Juneau" to "AKST",
        "GMT" to "GMT",
        "Asia/Tehran" to "IRST",
        "America/Halifax DST" to "ADT",
        "Africa/Lagos" to "WAT",
        "America/St_Johns DST" to "NDT",
        "America/Los_Angeles DST" to "PDT",
        "Africa/Addis_Ababa" to "EAT"
    )

    // Zones with a separate daylight abbreviation list it under "<id> DST"; it is used while the
    // zone is in daylight time now. Zones missing from the table fall back to the short display
    // name in the device's default locale, so the text can differ between devices.
    val daylight = getRules().isDaylightSavings(Instant.now())
    // Example: America/New_York in daylight time looks up "America/New_York DST" and gives EDT,
    // and otherwise gives EST. A zone in daylight time without a DST key, such as America/Denver,
    // falls through to its plain entry.
    return (if (daylight) tzDisplayNames["${getId()} DST"] else null)
        ?: tzDisplayNames[getId()]
        ?: getDisplayName(TextStyle.SHORT, Locale.getDefault())
}

/**
 * The receiver string is the recipient address, and subject and body default to empty strings.
 */
fun String.sendEmail(context: Context, subject: String = "", body: String = "") {
    ThreadUtils.run {
        sendEmailIntent(this, subject, body, context)
    }
}

private fun sendEmailIntent(email: String, subject: String, body: String, context: Context) {
    // ACTION_SENDTO with a bare mailto: URI keeps the chooser to email apps; the recipient goes in
    // EXTRA_EMAIL as a one-element array.
    val intent = Intent(Intent.ACTION_SENDTO)
    intent.data = Uri.parse("mailto:")
    IntentBuilder(intent)
        .putStringArrayExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        .putStringExtra(Intent.EXTRA_SUBJECT, subject)
        .putStringExtra(Intent.EXTRA_TEXT, body)
        .build()
    context.startActivity(intent)
}

/**
 * Both this function and the extension below compile to a static openLink(String, Context, Level)
 * in the same class, so the JVM name must differ to avoid a signature clash.
 */
@JvmName("openLinkOf")
fun openLink(url: String, context: Context, level: Level) = url.openLink(context, level)

fun String.openLink(context: Context, level: Level) {
    // Blank strings open nothing.
    if (isNotBlank()) {
        // The organisation is loaded on every call only to read its event slug for the check
        // below.
        val orgJson = level
            .createSettingsLoader(context)
            .loadOrganisation()
        val uri = Uri.parse(this)
        // Event page links are turned into in-app links instead of being opened in the browser
        val isEventPageLink = this.startsWith("https://www.events-platform.example/events/${orgJson.eventSlug()}", true)
                && this.lowercase().contains("v/p/")
        if ((isEventPageLink || uri.scheme == null || uri.host == null)
            || !uri.scheme.equals("http", ignoreCase = true)
            && !uri.scheme.equals("https", ignoreCase = true)
        ) {
            var deepLink = DeepLink(this)
            if (isEventPageLink) {
                // If the event link cannot be converted, the original string is still used as the
                // deep link.
                val external = DeepLink(this).toAppLink(this, level)
                if (external != null) {
                    deepLink = DeepLink(external)
                }
            }
            context.startActivity(
                ContentType.createIntent(
                    context, deepLink, level, null, false
                )
            )
        } else {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}

/**
 * Mirrors the routing in openLink, but returns the DeepLink instead of starting it, and returns
 * null for blank input or links that would open in the browser.
 */
fun String.resolveLink(context: Context, level: Level): DeepLink? {
    if (isNotBlank()) {
        val orgJson = level
            .createSettingsLoader(context)
            .loadOrganisation()
        val uri = Uri.parse(this)
        val isEventPageLink = this.startsWith("https://www.events-platform.example/events/${orgJson.eventSlug()}", true)
                && this.lowercase().contains("v/p/")
        if ((!isEventPageLink && uri.scheme != null && uri.host != null)
            && (uri.scheme.equals("http", ignoreCase = true)
                    || uri.scheme.equals("https", ignoreCase = true))
        ) {
            return null
        } else {
            var deepLink = DeepLink(this)
            if (isEventPageLink) {
                val external = DeepLink(this).toAppLink(this, level)
                if (external != null) {
                    deepLink = DeepLink(external)
                } else {
                    // Unlike openLink, an event link that toAppLink cannot convert yields null
                    // rather than the raw link.
                    return null
                }
            }
            return deepLink
        }
    }
    return null
}

fun JSONArray.toStringList(): ArrayList<String> {
    val list = ArrayList<String>()
    val count = this.length()
    for (i in 0 until count) {
        // Entries for which JsonParser.optStringAt gives null are skipped, so the list can be
        // shorter than the array.
        JsonParser.optStringAt(this, i)?.let { level ->
            list.add(level)
        }
    }
    return list
}

/** Opens a web address in the browser; blank addresses open nothing. */
fun openWebLink(url: String, context: Context) {
    if (url.isNotBlank()) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
