package app.model

import android.net.Uri
import app.defaults.Level

/**
 * A link into the app: app://organisations/ORG[/feature_selections/FS][/TYPE/ID]. levelId is the
 * organisation, featureId the feature selection, type and id the linked item. Parts the link does
 * not carry are null.
 */
class DeepLink(val url: String) {

    private val segments: List<String> = Uri.parse(url).pathSegments.orEmpty().let { path ->
        val host = Uri.parse(url).host
        if (host != null && host == ORGANISATIONS) listOf(host) + path else path
    }

    private fun after(name: String): String? {
        val index = segments.indexOf(name)
        return if (index >= 0 && index + 1 < segments.size) segments[index + 1] else null
    }

    val levelId: String = after(ORGANISATIONS) ?: Uri.parse(url).getQueryParameter("organisation_id") ?: ""

    val featureId: String? = after(FEATURE_SELECTIONS)

    private val tail: List<String> = segments.drop(
        maxOf(segments.indexOf(ORGANISATIONS).let { if (it >= 0) it + 2 else 0 },
            segments.indexOf(FEATURE_SELECTIONS).let { if (it >= 0) it + 2 else 0 })
    )

    val type: String? = tail.getOrNull(0)

    val id: String? = tail.getOrNull(1)

    fun isFeatureLink(): Boolean = featureId != null && id == null

    /**
     * Turns an event page link (…/events/SLUG/v/p/FS/TYPE/ID) into an app link of the given level;
     * null when the link has no part after v/p/.
     */
    fun toAppLink(link: String, level: Level): String? {
        val marker = link.lowercase().indexOf(EVENT_PAGE_MARKER)
        if (marker < 0) return null
        val rest = link.substring(marker + EVENT_PAGE_MARKER.length).trim('/')
        if (rest.isEmpty()) return null
        val parts = rest.split('/')
        val builder = StringBuilder(SCHEME).append("://").append(ORGANISATIONS).append('/').append(level.getId())
        builder.append('/').append(FEATURE_SELECTIONS).append('/').append(parts[0])
        for (part in parts.drop(1)) builder.append('/').append(part)
        return builder.toString()
    }

    fun resolve(link: String, level: Level): String? = toAppLink(link, level)

    override fun toString(): String = url

    companion object {
        private const val SCHEME = "app"
        private const val ORGANISATIONS = "organisations"
        private const val FEATURE_SELECTIONS = "feature_selections"
        private const val EVENT_PAGE_MARKER = "v/p/"
    }
}
