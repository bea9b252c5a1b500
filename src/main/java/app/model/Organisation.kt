/*
 * Turns an organisation JSON object into typed sub-objects in init, filling most sections with
 * empty defaults and requiring id, code, domain_id and platform_id. Derived getters then combine
 * those parts. The field getters merge default user fields, profile fields and field groups into
 * one list. The ticketing flag, together with appConfig's signup and email-domain settings, picks
 * the access mode. Feature lookups go through the feature list. The level is derived from the id
 * on each read, and the position is fixed at 0.
 */
package app.model

import android.content.Context
import android.graphics.Color
import app.chat.ui.JsonStrings
import app.chat.ui.Localiser
import app.chat.ui.ThemeConfig
import app.defaults.AppConfig
import app.defaults.Level
import app.feature2.FeatureRepository
import app.json.JsonParser
import app.util.StringUtils
import app.util.CollectionUtils
import app.util.Predicate
import org.json.JSONArray
import org.json.JSONObject
import java.util.TimeZone

class Organisation(jsonObject: JSONObject) : PollableItem(jsonObject.toString()), Keyed {
    val id: String
    val code: String
    val features: FeatureList
    private val levelInterests: CategoryList
    private val platoConfig: PlatoConfig
    val appConfig: AppConfig2
    val eventAppConfig: EventAppConfig
    private val appointmentConfig: SlotSettings
    val storeConfig: AppInfo
    val theme: ThemeConfig
    @get:JvmName("splashImagesValue")
    val splashImages: AttachmentList
    val resources: JsonStrings
    val locations: VenueList3
    private val splashUrl: String?
    val name: String?
    private val domainId: String
    private val platformId: String
    /**
     * Read by getColor: values 0 to 4 map to colours, and anything else gives 0.
     */
    private val status: Int
    /**
     * Only 1 counts as a standalone app in isStandaloneApp, and 0 is passed as the default.
     */
    private val appType: Int
    val briefcaseFields: BriefcaseFields
    private val profileFields: OfferList
    private val additionalFieldGroups: SectionList6
    val teams: Teams
    val userBadgeRules: LocationList
    val defaultUserFields: QuestionList
    val ticketConfig: TicketConfig
    val ticketTypes: TicketTypeList
    val banner: Banner
    val interests: InterestList
    val stripeToken: StripeAccount

    fun getSplashImages(): AttachmentList = splashImages

    /**
     * The link the splash cover opens (splash_url).
     */
    fun getWebsiteUrl(): String? = splashUrl

    /** The event's slug in its public web page address. */
    fun eventSlug(): String? = JsonParser.getString(JSONObject(json), "slug")

    override fun getLabel(): String {
        return id
    }

    /**
     * Returns defaultUserFields.visibleQuestions, so hasDefaultUserFields counts this list, not
     * the full defaultUserFields.
     */
    fun copyDefaultUserFields(): QuestionList {
        return defaultUserFields.visibleQuestions
    }

    fun hasDefaultUserFields(): Boolean {
        return copyDefaultUserFields().size > 0
    }

    /**
     * Maps status to a fixed colour: 0 gives #F7A611, and each step up to 4 moves toward #00CC00.
     * For status 7, or any value outside 0 to 4, it returns 0 rather than a colour.
     */
    fun getColor(): Int {
        if (status == 0) {
            return parseColor("#F7A611")
        } else if (status == 1) {
            return parseColor("#d2ac0e")
        } else if (status == 2) {
            return parseColor("#adb10c")
        } else if (status == 3) {
            return parseColor("#88b709")
        } else if (status == 4) {
            return parseColor("#00CC00")
        }
        return 0
    }

    /**
     * Flattens the feature tree, keeps only leaf features and searches those for the type, whereas
     * findFeatureByType searches features directly.
     */
    fun findEnabledFeatureByType(featureType: String): Feature? {
        return features.flatten().leafFeatures().findByType(featureType)
    }

    fun getFeaturesLocalised(localiser: Localiser): FeatureList {
        return features.limitedWithMore(localiser)
    }

    /**
     * Fixed at 0, so every Organisation reports the same position in Keyed comparisons.
     */
    override val position: Int
        get() = 0

    /**
     * Builds a fresh list on each read, in this order: every default user field as the first
     * FieldEntry argument, then every profile field as the second, then all fields of each group
     * in group order. The group fields come from fieldList, not visibleFields, unlike
     * allAdditionalFields and allUserFields.
     */
    val participantFields: ParticipantList
        get() {
            val fieldList = ParticipantList()
            for (userField in defaultUserFields) {
                fieldList.add(FieldEntry(userField, null))
            }
            for (profileField in profileFields) {
                fieldList.add(FieldEntry(null, profileField))
            }
            val fields: MutableList<ProfileField> = ArrayList()
            for (section in additionalFieldGroups) {
                fields.addAll(section.fieldList)
            }
            for (groupField in fields) {
                fieldList.add(FieldEntry(null, groupField))
            }
            return fieldList
        }


    /**
     * Holds the profile fields that pass filterAvailable; group fields aren't included.
     */
    val additionalUserFields: OfferList
        get() = profileFields.filterAvailable()

    fun hasAdditionalUserFields(): Boolean {
        return additionalUserFields.size > 0
    }

    /**
     * An unknown ID gives GMT from java.util.TimeZone rather than an exception, so null comes back
     * only when reading or converting the timezone throws.
     */
    val timeZone: TimeZone?
        get() {
            try {
                return TimeZone.getTimeZone(storeConfig.timezone)
            } catch (e: Exception) {
                return null
            }
        }

    fun hasBriefcaseFields(): Boolean {
        return !briefcaseFields.isEmpty()
    }

    /**
     * Uses filterEnabled, a different filter from the filterAvailable used by
     * additionalUserFields.
     */
    val additionalUserFieldsOnly: OfferList
        get() = profileFields.filterEnabled()

    /**
     * Holds the available profile fields followed by each group's visibleFields, added onto the
     * list that filterAvailable returned.
     */
    val allAdditionalFields: OfferList
        get() {
            val offerList: OfferList = profileFields.filterAvailable()
            for (section in additionalFieldGroups) {
                offerList.addAll(section.visibleFields)
            }
            return offerList
        }

    // Returns a new list of the profile fields followed by the visible fields of every group.
    val allUserFields: OfferList
        get() {
            val offerList: OfferList = OfferList(JSONArray())
            offerList.addAll(profileFields)
            for (section in additionalFieldGroups) {
                offerList.addAll(section.visibleFields)
            }
            return offerList
        }

    fun hasInterests(): Boolean {
        return !interests.isEmpty()
    }

    /**
     * True only when registration is enabled and at least one ticket type is available. This flag
     * splits the access-mode getters below into a non-ticketing set and a ticketing set.
     */
    val ticketing: Boolean
        get() = appConfig.registrationEnabled && !ticketTypes.availableTypes().isEmpty()

    /**
     * Checks the default language first, then each extra language until one matches. A language
     * found in neither place walks the whole list and returns false.
     */
    fun supportsLanguage(language: String): Boolean {
        if (appConfig.defaultLanguage.matchesLanguage(language)) {
            return true
        }
        val it: Iterator<AppLanguage> = appConfig.languages.iterator()
        do {
            if (!it.hasNext()) {
                return false
            }
        } while (!it.next().matchesLanguage(language))
        return true
    }

    /**
     * Fetches the organisation for the default level through FeatureRepository on every call, even
     * when this one is at the default level. The result is true only if this organisation isn't at
     * the default level and the fetched one is a standalone app.
     */
    fun needsUpdate(context: Context): Boolean {
        val isDefault: Boolean = communityType == AppConfig.defaultLevel()
        var result = false
        val fetchOrganisation = FeatureRepository(context, AppConfig.defaultLevel()).fetchOrganisation()
        if (!isDefault && fetchOrganisation.isStandaloneApp()) {
            result = true
        }
        return result
    }

    /**
     * Derived from id through Level.fromId on each read; isCustomType and needsUpdate compare it
     * with AppConfig.defaultLevel().
     */
    val communityType: Level
        get() = Level.fromId(this.id)

    fun level(): Level = communityType

    /** The app settings: support contact, legal links, login and ticketing options. */
    fun settings(): AppConfig2 = appConfig

    /**
     * Puts the default language first, then the extra languages in their stored order.
     */
    fun allLanguages(): LanguageList {
        val languages = LanguageList()
        languages.add(appConfig.defaultLanguage)
        languages.addAll(appConfig.languages)
        return languages
    }

    fun hasPermission(i: Int): Boolean {
        return platoConfig.hasPermission(i)
    }

    val isCustomType: Boolean
        get() = communityType != AppConfig.defaultLevel()

    fun isStandaloneApp(): Boolean {
        return appType == 1
    }

    fun hasFeatureFlag(i: Int): Boolean {
        return platoConfig.hasFeatureFlag(i)
    }

    /**
     * Without ticketing, closed means the app isn't enabled. This can be true together with
     * isPrivateMode or the other non-ticketing modes, since none of them read appEnabled.
     */
    val isClosed: Boolean
        get() = !ticketing && !appConfig.appEnabled

    /**
     * The non-ticketing modes split on canSignup and the email-domain list. Signup allowed with no
     * domains is public. Signup with at least one domain is isRestrictedMode. No signup at all is
     * isPrivateMode.
     */
    val isPublicAccess: Boolean
        get() = !ticketing && appConfig.canSignup && appConfig.acceptableEmailDomains.isEmpty()

    /**
     * Keeps the field groups that AccessFilter accepts for this user and wraps them in a new
     * SectionList6; the !! throws if the filter helper returns null.
     */
    fun getFieldGroupsForUser(user: User2): SectionList6 {
        return SectionList6(
            CollectionUtils.filter(
                additionalFieldGroups,
                AccessFilter(user)
            )!!
        )
    }

    /**
     * Accepts colours with or without a leading #, so d2ac0e becomes #d2ac0e. Color.parseColor
     * throws IllegalArgumentException on text it can't parse.
     */
    fun parseColor(str: String): Int {
        return if (str.startsWith("#")) {
            Color.parseColor(str)
        } else {
            Color.parseColor("#$str")
        }
    }

    val isPrivateMode: Boolean
        get() = !ticketing && !appConfig.canSignup

    fun hasAppLanguages(): Boolean {
        return appConfig.languages.size > 0
    }

    val isRestrictedMode: Boolean
        get() = !ticketing && appConfig.canSignup && !appConfig.acceptableEmailDomains.isEmpty()

    /**
     * Collects the icon of every feature in the flattened tree, then keeps only the custom icons,
     * in the same order.
     */
    val customisableFeatures: CustomisableFeatureList
        get() {
            val list: MutableList<ThemeOption> = ArrayList()
            val it: Iterator<Feature> = features.flatten().iterator()
            while (true) {
                if (!it.hasNext()) {
                    break
                }
                list.add(it.next().getIcon())
            }
            val arrayList: MutableList<ThemeOption> = ArrayList()
            val optionIterator: Iterator<ThemeOption> = list.iterator()
            while (true) {
                if (!optionIterator.hasNext()) {
                    break
                }
                val next: ThemeOption = optionIterator.next()
                if (next.isCustom) {
                    arrayList.add(next)
                }
            }
            return CustomisableFeatureList(arrayList)
        }

    /**
     * The ticketing modes mirror the non-ticketing ones. Signup with no email domains is ticketing
     * only. Signup with at least one domain is ticketing restricted. No signup is ticketing with
     * access.
     */
    val isTicketingOnly: Boolean
        get() = ticketing && appConfig.canSignup && appConfig.acceptableEmailDomains.isEmpty()

    val isTicketingWithAccess: Boolean
        get() = ticketing && !appConfig.canSignup

    val isTicketingRestricted: Boolean
        get() = ticketing && appConfig.canSignup && !appConfig.acceptableEmailDomains.isEmpty()

    fun findFeatureById(featureId: String): Feature? {
        return features.findById(featureId)
    }

    fun findFeatureByType(featureType: String): Feature? {
        return features.findByType(featureType)
    }

    fun getFeatureCollection(): FeatureList {
        return features.leafFeatures()
    }

    /**
     * Subtracts positions; since this class's position is 0, the result is minus the other item's
     * position.
     */
    override fun compareTo(other: Keyed): Int {
        return position - other.position
    }

    // Matches field groups of kind one where the user has filled in any visible field.
    private class AccessFilter(private val user: User2) : Predicate<Question2>() {
        override fun matches(question: Question2): Boolean {
            if (question.isKindOne) {
                val it: Iterator<ProfileField> = question.visibleFields.iterator()
                while (true) {
                    if (!it.hasNext()) {
                        break
                    }
                    if (StringUtils.isNotEmpty(user.getAdditionalFieldValue(it.next().id))) {
                        return true
                    }
                }
            }
            return false
        }
    }

    companion object {
        val NOTIFICATIONS_TAB: String = "notifications"
        val CHATS_TAB: String = "chats"
    }

    init {
        // The !! on id, code, domain_id and platform_id throws NullPointerException if the parser
        // yields null, so these four are required. The other sections fall back to an empty
        // JSONObject or to whatever getJsonArray returns.
        id = JsonParser.getString(jsonObject, "id")!!
        code = JsonParser.getString(jsonObject, "code")!!
        val jsonArray: JSONArray = JsonParser.getJsonArray(jsonObject, "features")
        features = FeatureList(jsonArray)
        val levelInterestsJson: JSONArray = JsonParser.getJsonArray(jsonObject, "level_interests")
        levelInterests = CategoryList(
            levelInterestsJson
        )
        val platoVersionJson: JSONObject = JsonParser.getJsonObject(jsonObject, "plato_version", JSONObject())
        platoConfig = PlatoConfig(
            platoVersionJson
        )
        val appConfigJson: JSONObject = JsonParser.getJsonObject(jsonObject, "app_config", JSONObject())
        appConfig = AppConfig2(
            appConfigJson
        )
        val eventAppConfigJson: JSONObject = JsonParser.getJsonObject(jsonObject, "event_app_config", JSONObject())
        eventAppConfig = EventAppConfig(
            eventAppConfigJson
        )
        val appointmentConfigJson: JSONObject = JsonParser.getJsonObject(jsonObject, "appointment_config", JSONObject())
        appointmentConfig = SlotSettings(
            appointmentConfigJson
        )
        val storeConfigJson: JSONObject = JsonParser.getJsonObject(jsonObject, "store_config", JSONObject())
        storeConfig = AppInfo(
            storeConfigJson
        )
        val themeJson: JSONObject = JsonParser.getJsonObject(jsonObject, "theme", JSONObject())
        theme = ThemeConfig(
            themeJson
        )
        val splashImagesJson: JSONArray = JsonParser.getJsonArray(jsonObject, "splash_images")
        splashImages = AttachmentList(
            splashImagesJson
        )
        val resourcesJson: JSONObject = JsonParser.getJsonObject(jsonObject, "resources", JSONObject())
        resources = JsonStrings(
            resourcesJson
        )
        val locationsJson: JSONArray = JsonParser.getJsonArray(jsonObject, "locations")
        locations = VenueList3(locationsJson)
        splashUrl = JsonParser.getString(jsonObject, "splash_url")
        name = JsonParser.getString(jsonObject, "name")
        domainId = JsonParser.getString(jsonObject, "domain_id")!!
        platformId = JsonParser.getString(jsonObject, "platform_id")!!
        status = JsonParser.getInt(jsonObject, "status", 0)
        appType = JsonParser.getInt(jsonObject, "app_type", 0)
        briefcaseFields =
            BriefcaseFields(JsonParser.getJsonArray(jsonObject, "briefcase_fields"))
        profileFields =
            OfferList(JsonParser.getJsonArray(jsonObject, "additional_user_fields"))
        additionalFieldGroups = SectionList6(
            JsonParser.getJsonArray(
                jsonObject,
                "additional_field_groups"
            )
        )
        teams = Teams(JsonParser.getJsonArray(jsonObject, "teams"))
        val userBadgeRulesJson: JSONArray = JsonParser.getJsonArray(jsonObject, "user_badge_rules")
        userBadgeRules = LocationList(
            userBadgeRulesJson
        )
        val defaultUserFieldsJson: JSONArray = JsonParser.getJsonArray(jsonObject, "default_user_fields")
        defaultUserFields = QuestionList(
            defaultUserFieldsJson
        )
        val ticketConfigJson: JSONObject = JsonParser.getJsonObject(jsonObject, "ticket_config", JSONObject())
        ticketConfig = TicketConfig(
            ticketConfigJson
        )
        ticketTypes = TicketTypeList(
            JsonParser.getJsonArray(jsonObject, "ticket_types")
        )
        banner = Banner(JsonParser.getJsonObject(jsonObject, "banner", JSONObject()))
        interests =
            InterestList(JsonParser.getJsonArray(jsonObject, "interests"))
        stripeToken = StripeAccount(JsonParser.getJsonObject(jsonObject, "stripe_token", JSONObject()))
        // database_id feeds the sort key, with -1 passed as the default.
        setSortKey(JsonParser.getLong(jsonObject, "database_id", -1))
        // dirty is compared to 1, with 1 passed as the default, so a record where the parser falls
        // back is marked selected.
        setSelected(JsonParser.getInt(jsonObject, "dirty", 1) == 1)
    }
}
