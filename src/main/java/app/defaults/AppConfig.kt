package app.defaults

import android.app.Activity
import android.content.Context
import app.model.Organisation
import java.util.Locale

/**
 * The app's own settings: which server it talks to, which organisation it opens, and which
 * Activity serves as home and as login.
 *
 * The server and organisation come from Java system properties so that a run can point the app at
 * another host: app.server.url (default http://localhost:8080) and app.organisation.id
 * (default "1").
 */
object AppConfig {

    const val SERVER_URL_PROPERTY = "app.server.url"
    const val ORGANISATION_ID_PROPERTY = "app.organisation.id"

    private const val DEFAULT_SERVER_URL = "http://localhost:8080"
    private const val DEFAULT_ORGANISATION_ID = "1"

    /**
     * How many items a list request asks for; sent as count= in published list URLs.
     */
    const val sessionId = 100

    /**
     * A list asks for more when no more than this many of its items are left to show.
     */
    const val loadMoreThreshold = 5

    val recaptchaSiteKey: String
        get() = System.getProperty("app.recaptcha.key", "")

    /**
     * The REST root, without a trailing slash.
     */
    fun baseUrl(): String = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL).trimEnd('/')

    /**
     * The realtime channel endpoint on the same server.
     */
    fun getSocketUrl(): String = baseUrl() + "/cable"

    fun getAgoraId(): String = System.getProperty("app.agora.id", "")

    fun recaptchaKey(): String = recaptchaSiteKey

    fun defaultLevel(): Level =
        Level.fromId(System.getProperty(ORGANISATION_ID_PROPERTY, DEFAULT_ORGANISATION_ID))

    /**
     * The level whose login other levels may reuse; the app opens one organisation, so it is the
     * default one.
     */
    fun getAppLevel(): Level = defaultLevel()

    fun currentLevel(): Level = defaultLevel()

    /** Screens are named here, not linked, so the settings stay apart from the screens that read them. */
    private const val SCREENS = "io.aida.plato.activities"

    fun getHomeClass(activity: Activity, level: Level): Class<*> = Class.forName("$SCREENS.navigation.BottomNavigationActivity")

    /**
     * Where people without access to the organisation start: the login screen named by homeId
     * (the organisation's login type, see AppConfig2.getCustomHomeId).
     */
    fun getCustomHomeClass(organisation: Organisation, homeId: String?): Class<*> =
        loginActivity(organisation, homeId)

    /**
     * The login screen for one of the organisation's login types (app_config login_type). An
     * unknown or missing type gives the e-mail and PIN login.
     */
    fun loginActivity(organisation: Organisation, loginType: String?): Class<*> =
        Class.forName(
            when (loginType) {
                "EmailOtpLogin" -> "$SCREENS.login.email_otp.EmailOtpLoginActivity"
                "ExternalPinLogin" -> "$SCREENS.login.external.ExternalPinLoginActivity"
                "ExternalLogin", "ExternalNoPassLogin" -> "$SCREENS.login.external.ExternalLoginNoPassActivity"
                else -> "$SCREENS.login.email_pin.EmailPinLoginActivity"
            }
        )

    /**
     * The login screen for a login target; no target means the organisation's own login type.
     */
    fun resolveActivity(organisation: Organisation, target: String?): Class<*> =
        loginActivity(organisation, target ?: organisation.appConfig.loginType)

    /**
     * The language chosen for this level, else the device's.
     */
    fun getLocale(context: Context, level: Level): Locale {
        val language = PermissionChecker.getSavedLanguage(context, level)
        return if (language.isNullOrEmpty()) Locale.getDefault() else Locale(language)
    }

    /**
     * The preference key that marks the posts list as changed.
     */
    fun postsKey(): String = "posts"

    fun defaultPrivacyPolicyUrl(): String = ""

    fun defaultTermsOfService(): String = ""

    fun defaultSupportEmail(): String = ""

    fun defaultSupportPhone(): String = ""

    fun defaultSupportLink(): String = ""
}
