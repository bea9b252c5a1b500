package app.defaults

import android.content.Context

/**
 * The values kept on the device that screens read by level: who is signed in, the chosen
 * language, a pending deep link and when the store rating was last asked for.
 */
object ContextHelper {

    private const val DEVICE_FILE = "device_settings"
    private const val DEEP_LINK = "deep_link"
    private const val RATING_REQUEST_TIME = "rating_request_time"

    fun getUserId(context: Context, level: Level): String? = PermissionChecker.getUserId(context, level)

    fun getLanguage(context: Context, level: Level): String? = PermissionChecker.getSavedLanguage(context, level)

    /**
     * The link the app was opened with and has not yet followed, or null.
     */
    fun getDeepLink(context: Context): String? =
        context.getSharedPreferences(DEVICE_FILE, Context.MODE_PRIVATE).getString(DEEP_LINK, null)

    /**
     * Keeps a link for the app to follow once the level is entered; null forgets it.
     */
    fun saveDeepLink(context: Context, link: String?) {
        context.getSharedPreferences(DEVICE_FILE, Context.MODE_PRIVATE).edit().putString(DEEP_LINK, link).apply()
    }

    fun saveRatingRequestTime(context: Context, level: Level, time: Long) {
        context.getSharedPreferences("level_" + level.getId(), Context.MODE_PRIVATE)
            .edit().putLong(RATING_REQUEST_TIME, time).apply()
    }
}
