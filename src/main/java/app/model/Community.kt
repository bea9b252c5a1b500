/*
 * Wraps one organisation JSON object. It parses the JSON into an Organisation once, at
 * construction, and most members are getters that forward to that Organisation on every read. Only
 * four values are read from the JSON here, each with a default: the display name, the app-login
 * flag, the registration-open flag and the meeting settings. Many values are offered both as a
 * property and as a get-function. The JvmName annotations give those properties' getters other JVM
 * names so they do not clash with the functions.
 */
package app.model

import android.content.Context
import app.chat.ui.Localiser
import app.defaults.Level
import app.json.JsonParser
import org.json.JSONObject
import java.util.TimeZone

/**
 * The organisation document (organisations/ORG.json) the start chain loads and every screen reads
 * its settings from. It wraps the parsed Organisation and adds the few values read only here.
 */
class Community(json: JSONObject) : JsonModel(json.toString()) {

    /**
     * Without this rename, the property's getter would have the same JVM signature as
     * getOrganisation() below.
     */
    @get:JvmName("organisationValue")
    val organisation: Organisation = Organisation(json)
    /**
     * Falls back to the organisation's name, then to "" when both are missing.
     */
    @get:JvmName("displayNameValue")
    val displayName: String = JsonParser.getString(json, "display_name", organisation.name ?: "")
    /**
     * Read from "uses_app_login" and defaulting to false. usesAppLogin returns it without using
     * its context argument.
     */
    private val appLogin: Boolean = JsonParser.getBoolean(json, "uses_app_login", false)
    /**
     * When "registration_open" is absent, this takes the organisation's ticketing flag.
     */
    val registrationOpen: Boolean = JsonParser.getBoolean(json, "registration_open", organisation.ticketing)

    /**
     * Getters like this one keep no copy, so each read reflects the organisation's current value.
     */
    val id: String
        get() = organisation.id

    val code: String
        get() = organisation.code

    val features: FeatureList
        get() = organisation.features

    val strings: app.chat.ui.JsonStrings
        get() = organisation.resources

    val featureCollection: FeatureList
        get() = organisation.getFeatureCollection()

    @get:JvmName("appConfigValue")
    val appConfig: AppConfig2
        get() = organisation.appConfig

    @get:JvmName("eventAppConfigValue")
    val eventAppConfig: EventAppConfig
        get() = organisation.eventAppConfig

    /** The meeting settings ("meeting_settings"; defaults when absent). */
    val settings: MeetingSettings =
        MeetingSettings(JsonParser.getJsonObject(json, "meeting_settings") ?: JSONObject())

    /**
     * Returns the settings parsed at construction; with no "meeting_settings" object, they are
     * built from an empty JSONObject.
     */
    fun meetingSettings(): MeetingSettings = settings

    @get:JvmName("storeConfigValue")
    val storeConfig: AppInfo
        get() = organisation.storeConfig

    val ticketTypes: TicketTypeList
        get() = organisation.ticketTypes

    val interests: InterestList
        get() = organisation.interests

    val locations: VenueList3
        get() = organisation.locations

    val additionalUserFields: OfferList
        get() = organisation.additionalUserFields

    /**
     * Calls copyDefaultUserFields on every read, the same call getDefaultFields makes.
     */
    @get:JvmName("defaultFieldsValue")
    val defaultFields: QuestionList
        get() = organisation.copyDefaultUserFields()

    val timeZone: TimeZone?
        get() = organisation.timeZone

    val isCustomType: Boolean
        get() = organisation.isCustomType

    val splashImages: AttachmentList
        get() = organisation.splashImages

    fun hasAppLanguages(): Boolean = organisation.hasAppLanguages()

    val communityType: Level
        get() = organisation.communityType

    fun getOrganisation(): Organisation = organisation

    fun getAppConfig(): AppConfig2 = organisation.appConfig

    fun getEventAppConfig(): EventAppConfig = organisation.eventAppConfig

    fun getStoreConfig(): AppInfo = organisation.storeConfig

    /**
     * The logo and splash files of the event, from its store config.
     */
    fun getBranding(): AppInfo = organisation.storeConfig

    // The login screens' settings: the app_config's login options, the branding, and the
    // registration form's title and switch.
    val loginFeatures: AppConfig2
        get() = organisation.appConfig

    /**
     * branding, getBranding, storeConfig and getStoreConfig all return organisation.storeConfig.
     */
    @get:JvmName("brandingValue")
    val branding: AppInfo
        get() = organisation.storeConfig

    /**
     * The registration title is just the display name, so it follows the same fallbacks.
     */
    fun registrationTitle(): String = displayName

    /**
     * Reads the app config's flag, not the registrationOpen value parsed above, so the two can
     * differ.
     */
    fun isRegistrationEnabled(): Boolean = organisation.appConfig.registrationEnabled

    fun getDisplayName(): String = displayName

    /**
     * Prefers the organisation name. If that is null and "display_name" is absent, displayName is
     * "" and so is the result.
     */
    fun getName(): String = organisation.name ?: displayName

    fun getFeaturesLocalised(localiser: Localiser): FeatureList = organisation.getFeaturesLocalised(localiser)

    fun findFeatureById(featureId: String): Feature? = organisation.findFeatureById(featureId)

    fun findEnabledFeatureByType(featureType: String): Feature? = organisation.findEnabledFeatureByType(featureType)

    fun hasPermission(permission: Int): Boolean = organisation.hasPermission(permission)

    fun hasFeatureFlag(flag: Int): Boolean = organisation.hasFeatureFlag(flag)

    fun hasInterests(): Boolean = organisation.hasInterests()

    fun hasDefaultUserFields(): Boolean = organisation.hasDefaultUserFields()

    fun isStandaloneApp(): Boolean = organisation.isStandaloneApp()

    fun getDefaultFields(): QuestionList = organisation.copyDefaultUserFields()

    fun collectAllUserFields(): OfferList = organisation.allUserFields

    /**
     * Whether people sign in once for the whole app rather than per event.
     */
    fun usesAppLogin(context: Context): Boolean = appLogin

    companion object {

        /**
         * The tab key that getNotificationsTab returns; it is the same for every organisation.
         */
        private const val NOTIFICATIONS_TAB = "notifications"

        fun getNotificationsTab(): String = NOTIFICATIONS_TAB
    }
}
