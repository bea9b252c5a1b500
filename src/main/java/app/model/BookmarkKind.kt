package app.model

import app.chat.ui.Localiser

/**
 * What a bookmark points at. ALL is the filter that keeps every kind. The order is the order of
 * the filter entries.
 */
enum class BookmarkKind(val label: String, private val type: String?) {
    ALL("All", null),
    USERS("Users", "User"),
    EXHIBITORS("Exhibitors", "Exhibitor"),
    SPONSORS("Sponsors", "Sponsor"),
    SESSIONS("Sessions", "Session");

    companion object {
        @JvmStatic
        fun labels(localiser: Localiser): List<String> =
            values().map { localiser.getString("my_bookmarks.labels.kind_" + it.label.lowercase()) }

        @JvmStatic
        fun fromIndex(index: Int): BookmarkKind = values().getOrElse(index) { ALL }

        /**
         * The kind of a bookmarkable_type sent by the server, such as "Session"; unknown types give ALL.
         */
        @JvmStatic
        fun fromType(type: String?): BookmarkKind = values().firstOrNull { it.type == type } ?: ALL
    }
}
