/*
 * Wraps an event app's config JSON and answers feature switches through getBoolean, with a default
 * per key. The properties read their key once at construction. The functions at the end read the
 * JSON again on each call.
 */
package app.model

import app.json.JsonParser
import org.json.JSONObject

/**
 * Switches of an event app: which of agenda, bookmarks, contacts, notes, badges, points and
 * meetings it offers.
 */
class EventAppConfig(json: JSONObject) : JsonModel(json.toString()) {

    private val config: JSONObject = json

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = JsonParser.getBoolean(config, key, defaultValue)

    /**
     * For some of these, such as isContactsEnabled, the JVM getter name would otherwise clash with
     * the same-named function below; JvmName gives them distinct names.
     */
    @get:JvmName("badgesEnabled")
    val isBadgesEnabled: Boolean = getBoolean("badges_enabled", false)
    val isBookmarkingEnabled: Boolean = getBoolean("bookmarks_enabled", false)
    @get:JvmName("bookmarksEnabled")
    val isBookmarksEnabled: Boolean = isBookmarkingEnabled
    @get:JvmName("categoriesEnabled")
    val isCategoriesEnabled: Boolean = getBoolean("categories_enabled", false)
    @get:JvmName("contactsEnabled")
    val isContactsEnabled: Boolean = getBoolean("contacts_enabled", false)
    @get:JvmName("notesEnabled")
    val isNotesEnabled: Boolean = getBoolean("notes_enabled", false)

    /**
     * Unlike the switches above, these three are on unless the JSON turns them off.
     */
    val isLikesEnabled: Boolean = getBoolean("likes_enabled", true)
    val isCommentsEnabled: Boolean = getBoolean("comments_enabled", true)
    val isSharesEnabled: Boolean = getBoolean("shares_enabled", true)

    fun isBookmarksEnabled(): Boolean = isBookmarkingEnabled

    /**
     * Inside the class the bare name is the property, so this returns the stored value instead of
     * calling itself.
     */
    fun isContactsEnabled(): Boolean = isContactsEnabled

    fun isNotesEnabled(): Boolean = isNotesEnabled

    fun areCategoriesEnabled(): Boolean = isCategoriesEnabled

    fun isAgendaEnabled(): Boolean = getBoolean("agenda_enabled", true)

    fun isCustomTimeEnabled(): Boolean = getBoolean("custom_time_enabled", false)

    fun isGamificationEnabled(): Boolean = getBoolean("gamification_enabled", false)

    fun isPointsEnabled(): Boolean = getBoolean("points_enabled", false)

    fun allowsMeetingCreation(): Boolean = getBoolean("meeting_creation_enabled", false)
}
