package app.model

/**
 * The kinds of items notes and bookmarks refer to, with the name the server uses.
 */
enum class EntityKind(val key: String) {
    SESSIONS("Session"),
    EXHIBITORS("Exhibitor"),
    SPONSORS("Sponsor"),
    USERS("User")
}
