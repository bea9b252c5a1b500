package app.model

import app.util.StringUtils
import app.json.JsonParser
import app.defaults.AppConfig
import io.sentry.Sentry
import org.json.JSONException
import org.json.JSONObject

class AppConfig2(json: JSONObject) : JsonModel(json.toString()) {

    val registrationEnabled: Boolean
    val appEnabled: Boolean
    val loginType: String?
    val canSkipLogin: Boolean
    val forceSkipLogin: Boolean
    val forceAcceptTerms: Boolean
    val canSignup: Boolean
    /**
     * This must stay declared above the init block, because property initializers and init blocks
     * run in text order.
     */
    private val emailDomains = ArrayList<String>()
    val acceptableEmailDomains: List<String>
        get() = emailDomains
    private val oauthConfigs: OidcConfigList
    val defaultLanguage: Language
    val languages: LanguageList
    val privacyPolicyUrl: String
    val termsOfService: String
    val supportEmail: String
    val supportPhone: String
    val supportLink: String

    val analyticsEnabled: Boolean
    val upgradeTicketEnabled: Boolean
    private val ticketingCurrency: String?

    var loaded = false
        private set

    /**
     * Unknown currencies give an empty symbol. CHF is shown as its code.
     */
    val currencySymbol: String
        get() {

            val currency = this.ticketingCurrency

            return when {
                currency == "USD" -> "$"
                currency == "AUD" -> "AU$"
                currency == "CHF" -> "CHF"
                currency == "EUR" -> "€"
                currency == "GBP" -> "£"
                currency == "INR" -> "₹"
                else -> ""
            }
        }

    /**
     * The defaults are also the parse fallbacks, so this is true only when the JSON supplies a
     * different value.
     */
    fun hasCustomLegalLinks(): Boolean {

        val config = AppConfig

        return this.termsOfService != config.defaultTermsOfService()
                || this.privacyPolicyUrl != config.defaultPrivacyPolicyUrl()
    }

    fun hasSupportContact(): Boolean {

        return !StringUtils.isBlank(this.supportEmail)
                || !StringUtils.isBlank(this.supportPhone)
                || !StringUtils.isBlank(this.supportLink)
    }

    // What the start screens ask of these settings (StartupRouter, the access and login screens).

    val isSkipLoginEnabled: Boolean
        get() = canSkipLogin

    /** Whether attendees can join their meetings by video call ("video_call_enabled"). */
    val isVideoCallEnabled: Boolean = JsonParser.getBoolean(json, "video_call_enabled", false)

    private val connectionsOn: Boolean = JsonParser.getBoolean(json, "connections_enabled", true)
    private val conversationsOn: Boolean = JsonParser.getBoolean(json, "conversations_enabled", true)

    /** Whether the home profile card shows its connections tile ("connections_enabled"). */
    fun connectionsEnabled(): Boolean = connectionsOn

    /** Whether the home profile card shows its conversations tile ("conversations_enabled"). */
    fun conversationsEnabled(): Boolean = conversationsOn

    @get:JvmName("contactSupportEnabledValue")
    val isContactSupportEnabled: Boolean
        get() = hasSupportContact()

    // The same settings as the login screens read them.
    fun isContactSupportEnabled(): Boolean = hasSupportContact()

    fun isSkipAllowed(): Boolean = canSkipLogin

    fun isLoginEnabled(): Boolean = !forceSkipLogin

    val termsUrl: String
        get() = termsOfService

    val privacyUrl: String
        get() = privacyPolicyUrl

    /**
     * People enter without the login screen, through the terms step.
     */
    fun requiresTerms(): Boolean = forceAcceptTerms || forceSkipLogin

    /**
     * The app may be used without a signed-in user.
     */
    fun isLoginOptional(): Boolean = canSkipLogin || forceSkipLogin

    /**
     * There are terms to show and accept.
     */
    fun isTosEnabled(): Boolean = !StringUtils.isBlank(termsOfService)

    /**
     * Whether an organisation other than the app's own asks for its terms to be accepted.
     */
    fun isTermsAccepted(): Boolean = forceAcceptTerms

    /**
     * The screen people without access start on is the login screen of login_type.
     */
    fun hasCustomHome(): Boolean = !StringUtils.isBlank(loginType)

    fun getCustomHomeId(): String? = loginType

    fun getLoginTarget(): String? = loginType

    fun appKey(): String? = loginType

    /**
     * The acceptable e-mail domains, comma-separated; empty allows every domain.
     */
    fun getAllowedDomain(): String = emailDomains.joinToString(",")

    /**
     * Sign-up is closed or limited to some e-mail domains.
     */
    fun hasAccessRestriction(): Boolean = !canSignup || emailDomains.isNotEmpty()

    /**
     * The app's home is the bottom navigation screen.
     */
    fun usesBottomNavigation(): Boolean = true

    /**
     * Never null. With no OIDC entry, it returns a config built from an empty object.
     */
    fun findActiveOauthConfig(): OidcConfig {
        return this.oauthConfigs.firstOrNull { it.isOidc } ?: OidcConfig(JSONObject())
    }

    init {

        this.registrationEnabled = JsonParser.getBoolean(json, "is_reg_enabled", false)
        // The app stays enabled and login skippable unless the JSON says otherwise. Registration
        // stays off.
        this.appEnabled = JsonParser.getBoolean(json, "is_app_enabled", true)
        this.loginType = JsonParser.getString(json, "login_type", "EmailPinLogin")
        this.canSkipLogin = JsonParser.getBoolean(json, "can_skip_login", true)
        this.forceSkipLogin = JsonParser.getBoolean(json, "force_skip_login", false)
        this.forceAcceptTerms = JsonParser.getBoolean(json, "force_accept_terms", false)
        this.canSignup = JsonParser.getBoolean(json, "can_signup", true)
        this.oauthConfigs = OidcConfigList(JsonParser.getArray(json, "oauth_configs"))
        this.defaultLanguage = Language(JsonParser.getJsonObject(json, "default_lang", JSONObject()))
        this.languages = LanguageList(JsonParser.getArray(json, "langs"))
        this.privacyPolicyUrl = JsonParser.getString(json, "privacy_policy_url", AppConfig.defaultPrivacyPolicyUrl())
        this.termsOfService = JsonParser.getString(json, "terms_of_service", AppConfig.defaultTermsOfService())
        this.supportEmail = JsonParser.getString(json, "support_email", AppConfig.defaultSupportEmail())
        this.supportPhone = JsonParser.getString(json, "support_phone", AppConfig.defaultSupportPhone())
        this.supportLink = JsonParser.getString(json, "support_link", AppConfig.defaultSupportLink())

        this.analyticsEnabled = JsonParser.getBoolean(json, "is_analytics_enabled", false)
        this.upgradeTicketEnabled = JsonParser.getBoolean(json, "upgrade_ticket_enabled", false)
        // A missing currency is treated as USD, so the symbol becomes "$".
        this.ticketingCurrency = JsonParser.getString(json, "ticketing_currency", "USD")

        val domains = JsonParser.getArray(json, "acceptable_email_domains")

        val len = domains.length()

        for (i in 0 until len) {

            try {

                // An entry that getString rejects is reported to Sentry and skipped. The remaining
                // domains are still kept.
                emailDomains.add(domains.getString(i))

            } catch (e: JSONException) {

                Sentry.captureException(e)
            }

        }

    }
}
