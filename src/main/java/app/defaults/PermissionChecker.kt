package app.defaults

import android.content.Context
import android.content.SharedPreferences
import android.hardware.usb.UsbManager
import java.util.UUID

/**
 * The signed-in user and the small settings the app keeps on the device. Each level (organisation)
 * has its own SharedPreferences file, so a person may be signed in to several organisations at
 * once; device-wide values (device id, organiser id, push token) are kept in one shared file.
 */
class PermissionChecker {

    /**
     * The authorization header stored for this level at login, or null when nobody is signed in.
     */
    fun getToken(context: Context, level: Level): String? = getAuthHeader(context, level)

    companion object ContextHelperCompanion {
        private const val DEVICE_FILE = "device_settings"
        private const val USER_ID = "user_id"
        private const val USER = "user"
        private const val AUTH_HEADER = "auth_header"
        private const val LANGUAGE = "language"
        private const val STARTUP_BLOCKED = "startup_blocked"
        private const val TERMS_ACCEPTED = "terms_accepted"
        private const val PROFILE_REQUIRED = "profile_required"
        private const val PROFILE_PROMPT_TIME = "profile_prompt_time"
        private const val LAST_PROMPT_TIME = "last_prompt_time"
        private const val DEVICE_ID = "device_id"
        private const val AUTHOR_ID = "author_id"
        private const val PUSH_TOKEN = "push_token"
        private const val JOINED = "joined"
        private const val LOCATION_ID = "selected_location_id"
        private const val PRINTER_VENDOR_ID = 0x04F9

        private fun prefs(context: Context, level: Level): SharedPreferences =
            context.getSharedPreferences("level_" + level.getId(), Context.MODE_PRIVATE)

        private fun devicePrefs(context: Context): SharedPreferences =
            context.getSharedPreferences(DEVICE_FILE, Context.MODE_PRIVATE)

        /**
         * Keeps the user JSON and the header that authorises its requests for this level.
         */
        fun storeUser(context: Context, level: Level, userId: String, userJson: String, authHeader: String) {
            prefs(context, level).edit()
                .putString(USER_ID, userId)
                .putString(USER, userJson)
                .putString(AUTH_HEADER, authHeader)
                .putBoolean(STARTUP_BLOCKED, false)
                .apply()
        }

        /**
         * Replaces the stored user JSON (after a profile change), keeping the login.
         */
        fun updateUser(context: Context, level: Level, userJson: String) {
            prefs(context, level).edit().putString(USER, userJson).apply()
        }

        fun getUserJson(context: Context, level: Level): String? = prefs(context, level).getString(USER, null)

        /**
         * Forgets the signed-in user of this level; the other settings stay.
         */
        fun clearUser(context: Context, level: Level) {
            prefs(context, level).edit()
                .remove(USER_ID)
                .remove(USER)
                .remove(AUTH_HEADER)
                .apply()
        }

        fun getUserId(context: Context, level: Level): String? = prefs(context, level).getString(USER_ID, null)

        fun getAuthHeader(context: Context, level: Level): String? = prefs(context, level).getString(AUTH_HEADER, null)

        /**
         * The venue location chosen for ticket scanning at this level's organisation, or "".
         */
        fun selectedLocationId(context: Context, level: Level): String = prefs(context, level).getString(LOCATION_ID, null) ?: ""

        fun storeSelectedLocationId(context: Context, level: Level, locationId: String) {
            prefs(context, level).edit().putString(LOCATION_ID, locationId).apply()
        }

        /**
         * Whether a label printer (by its maker's USB vendor id) is attached over USB.
         */
        fun isPrinterConnected(context: Context, level: Level): Boolean {
            val usbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return false
            return usbManager.deviceList.values.any { it.vendorId == PRINTER_VENDOR_ID }
        }

        fun isLoggedIn(context: Context, level: Level): Boolean =
            getUserId(context, level) != null && getAuthHeader(context, level) != null

        fun isAvailable(context: Context, level: Level): Boolean = isLoggedIn(context, level)

        /**
         * Signed in to the level and not shut out by the login limit.
         */
        fun hasAccess(context: Context, level: Level): Boolean =
            isLoggedIn(context, level) && !isStartupBlocked(context, level)

        /**
         * A user who is signed in to the level and still reaches the access-denied screen has been
         * refused by the event.
         */
        fun checkAccessDenied(context: Context, level: Level): Boolean = isLoggedIn(context, level)

        /**
         * The organisation that the link the app was opened with (and has not followed yet) points
         * at, or null.
         */
        /**
         * Where the app was asked to go when it was opened (the link it has not followed yet), or
         * null.
         */
        fun getStartupTarget(context: Context): String? = ContextHelper.getDeepLink(context)

        fun findPendingLevelKey(context: Context): String? =
            ContextHelper.getDeepLink(context)?.let { app.model.DeepLink(it).levelId }?.takeIf { it.isNotEmpty() }

        fun isStartupBlocked(context: Context, level: Level): Boolean =
            prefs(context, level).getBoolean(STARTUP_BLOCKED, false)

        fun setStartupBlocked(context: Context, level: Level, blocked: Boolean) {
            prefs(context, level).edit().putBoolean(STARTUP_BLOCKED, blocked).apply()
        }

        fun hasAcceptedTerms(context: Context, level: Level): Boolean =
            prefs(context, level).getBoolean(TERMS_ACCEPTED, false)

        fun setTermsAccepted(context: Context, level: Level, accepted: Boolean) {
            prefs(context, level).edit().putBoolean(TERMS_ACCEPTED, accepted).apply()
        }

        fun hasJoined(context: Context, level: Level): Boolean =
            prefs(context, level).getBoolean(JOINED, false)

        fun markJoined(context: Context, level: Level, joined: Boolean) {
            prefs(context, level).edit().putBoolean(JOINED, joined).apply()
        }

        fun isProfileIncomplete(context: Context, level: Level): Boolean =
            prefs(context, level).getBoolean(PROFILE_REQUIRED, false)

        fun setProfileRequired(context: Context, level: Level, required: Boolean) {
            prefs(context, level).edit().putBoolean(PROFILE_REQUIRED, required).apply()
        }

        fun setProfilePromptTime(context: Context, level: Level, time: Long) {
            prefs(context, level).edit().putLong(PROFILE_PROMPT_TIME, time).apply()
        }

        fun getLastPromptTime(context: Context, level: Level): Long =
            prefs(context, level).getLong(LAST_PROMPT_TIME, 0L)

        fun setLastPromptTime(context: Context, level: Level, time: Long) {
            prefs(context, level).edit().putLong(LAST_PROMPT_TIME, time).apply()
        }

        fun getSavedLanguage(context: Context, level: Level): String? = prefs(context, level).getString(LANGUAGE, null)

        /**
         * A null language forgets the choice.
         */
        fun saveLevelLanguage(context: Context, level: Level, language: String?) {
            prefs(context, level).edit().putString(LANGUAGE, language).apply()
        }

        /**
         * Marks the data under this key as changed now, so lists built from it reload.
         */
        fun markChanged(context: Context, key: String) {
            devicePrefs(context).edit().putLong("changed_$key", System.currentTimeMillis()).apply()
        }

        /**
         * A random id made on first use and kept for the life of the install.
         */
        fun getDeviceId(context: Context): String {
            val prefs = devicePrefs(context)
            prefs.getString(DEVICE_ID, null)?.let { return it }
            val id = UUID.randomUUID().toString()
            prefs.edit().putString(DEVICE_ID, id).apply()
            return id
        }

        /**
         * Keeps the number of items the server counts under this key (a tab or feature id).
         */
        fun saveCount(context: Context, level: Level, key: String, count: Long) {
            prefs(context, level).edit().putLong("count_$key", count).apply()
        }

        /**
         * Keeps when the user last opened the screen kept under this key (epoch milliseconds).
         */
        fun recordVisit(context: Context, level: Level, key: String, time: Long) {
            prefs(context, level).edit().putLong("visit_$key", time).apply()
        }

        /**
         * The number of items last counted under this key, 0 before any count.
         */
        fun limitFor(context: Context, level: Level, key: String): Long =
            prefs(context, level).getLong("count_$key", 0L)

        /**
         * The number of items under this key the user has already seen.
         */
        fun countItems(context: Context, level: Level, key: String): Long =
            prefs(context, level).getLong("seen_$key", 0L)

        fun hasPushToken(context: Context): Boolean = devicePrefs(context).getString(PUSH_TOKEN, null) != null

        /**
         * The organiser (author) signed in on this device, across levels.
         */
        fun getStoredUserId(context: Context): String? = devicePrefs(context).getString(AUTHOR_ID, null)

        fun storeUserId(context: Context, authorId: String) {
            devicePrefs(context).edit().putString(AUTHOR_ID, authorId).apply()
        }
    }
}
